/*
 * Holds lookup data only: int arrays of numeric identifiers, plus int fields that give positions
 * within those arrays, with no methods and no per-instance state. A position field pairs with the
 * array that carries the same number in its name, so styleable30Index36 selects element 36 of
 * styleable30. In each position field, the value equals the digits after "Index" in its name. The
 * Index0 fields have no initializer and hold Java's default of 0. Every member is public, static
 * and non-final, so all code that can see the class reads and writes the same shared fields and
 * array objects, which are built once when the class is initialized.
 */
package app.resources2;

// Styled-attribute arrays, and the position of single attributes within the array they belong to.
public abstract class ResourceIds {
	/**
	 * Pairs with styleable24, which has 24 elements, so only 0 through 23 are in bounds; position
	 * 15 holds 2130969492. The fields for this array cover 0 through 21 and 23. They are declared
	 * in mixed order among the fields of other arrays, so finding every position for one array
	 * means searching by name rather than reading a single block.
	 */
	public static int styleable24Index15 = 15;
	/**
	 * Position 36 of the 42-element styleable30 holds 2130969753. An index has meaning only
	 * against its own array: the same value 36 used on styleable77, which has 11 elements, would
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static int styleable30Index36 = 36;
	/**
	 * styleable77 has 11 elements, and position 9 holds 2130970144. Its fields exist for 1 through
	 * 5 and 7 through 10; nothing here names position 0 (16843277) or position 6 (2130969644).
	 */
	public static int styleable77Index9 = 9;
	/**
	 * Position 5 of styleable118 holds 2130969029. This array's fields span 2 through 6 of its 8
	 * elements, leaving positions 0, 1 and 7 without a named field.
	 */
	public static int styleable118Index5 = 5;
	/**
	 * Position 24 of styleable130 holds 2130969940. Positions cannot be worked out from the stored
	 * numbers: 2130969940 minus the first element, 2130969914, is 26, yet it sits at 24 because
	 * the array skips 2130969936 and 2130969939.
	 */
	public static int styleable130Index24 = 24;
	/**
	 * Position 32 of styleable133 holds 2130969141; that array has 74 elements, so its valid
	 * positions run from 0 to 73.
	 */
	public static int styleable133Index32 = 32;
	public static int styleable24Index16 = 16;
	public static int styleable30Index37 = 37;
	public static int styleable77Index10 = 10;
	public static int styleable118Index6 = 6;
	public static int styleable130Index25 = 25;
	public static int styleable133Index33 = 33;
	public static int styleable24Index17 = 17;
	/**
	 * Position 39 of styleable30 holds 2130969811. No field names position 38, whose element is
	 * 2130969799, so the fields for this array cover 0 through 37 and 39 through 41.
	 */
	public static int styleable30Index39 = 39;
	/**
	 * Has no initializer, so Java sets it to 0 when the class is initialized; every Index0 field
	 * in this class relies on that default. Position 0 of styleable89 holds 2130969487, and the
	 * fields for that array cover all five of its positions.
	 */
	public static int styleable89Index0;
	public static int styleable130Index26 = 26;
	public static int styleable133Index34 = 34;
	public static int styleable24Index18 = 18;
	public static int styleable30Index40 = 40;
	public static int styleable78Index0;
	public static int styleable89Index1 = 1;
	public static int styleable133Index35 = 35;
	public static int styleable24Index19 = 19;
	public static int styleable30Index41 = 41;
	public static int styleable72Index0;
	public static int styleable78Index1 = 1;
	public static int styleable89Index2 = 2;
	public static int styleable131Index0;
	public static int styleable133Index36 = 36;
	public static int styleable24Index20 = 20;
	public static int styleable72Index1 = 1;
	public static int styleable78Index2 = 2;
	public static int styleable89Index3 = 3;
	/**
	 * Opens the ten fields for styleable121, which name every one of its positions. Position 0
	 * holds 16843039, which is also position 0 of styleable24 and styleable118 but position 2 of
	 * styleable133.
	 */
	public static int styleable121Index0;
	public static int styleable131Index1 = 1;
	public static int styleable133Index37 = 37;
	public static int styleable20Index0;
	public static int styleable24Index21 = 21;
	public static int styleable31Index0;
	public static int styleable72Index2 = 2;
	public static int styleable78Index3 = 3;
	public static int styleable89Index4 = 4;
	public static int styleable121Index1 = 1;
	public static int styleable131Index2 = 2;
	public static int styleable133Index38 = 38;
	public static int styleable20Index1 = 1;
	/**
	 * Position 23 is the last of styleable24 and holds 2130969805. Position 22 (2130969799) has no
	 * field, and any value of 24 or more would fall outside the array.
	 */
	public static int styleable24Index23 = 23;
	public static int styleable31Index1 = 1;
	public static int styleable72Index3 = 3;
	public static int styleable78Index4 = 4;
	public static int styleable121Index2 = 2;
	public static int styleable131Index3 = 3;
	public static int styleable133Index39 = 39;
	public static int styleable20Index2 = 2;
	public static int styleable31Index2 = 2;
	public static int styleable72Index4 = 4;
	public static int styleable78Index5 = 5;
	public static int styleable121Index3 = 3;
	public static int styleable131Index4 = 4;
	public static int styleable133Index40 = 40;
	public static int styleable20Index3 = 3;
	public static int styleable31Index3 = 3;
	public static int styleable78Index6 = 6;
	public static int styleable121Index4 = 4;
	public static int styleable131Index5 = 5;
	public static int styleable133Index41 = 41;
	public static int styleable20Index4 = 4;
	public static int styleable31Index4 = 4;
	/**
	 * styleable49 has two elements, 2130968698 and 2130968699, and this field together with
	 * styleable49Index1 names both of them.
	 */
	public static int styleable49Index0;
	public static int styleable78Index7 = 7;
	public static int styleable121Index5 = 5;
	public static int styleable131Index6 = 6;
	public static int styleable133Index42 = 42;
	public static int styleable20Index5 = 5;
	/**
	 * The only position field for styleable27 in this class; position 3 of its 13 elements holds
	 * 2130968760. Its other positions have no named field here.
	 */
	public static int styleable27Index3 = 3;
	public static int styleable31Index5 = 5;
	public static int styleable49Index1 = 1;
	public static int styleable74Index0;
	public static int styleable78Index8 = 8;
	public static int styleable121Index6 = 6;
	public static int styleable131Index7 = 7;
	public static int styleable133Index43 = 43;
	public static int styleable20Index6 = 6;
	public static int styleable31Index6 = 6;
	public static int styleable74Index1 = 1;
	public static int styleable78Index9 = 9;
	public static int styleable121Index7 = 7;
	public static int styleable131Index8 = 8;
	public static int styleable133Index44 = 44;
	public static int styleable20Index7 = 7;
	/**
	 * The only field that points into styleable28; it selects the first of its 11 elements,
	 * 2130968766.
	 */
	public static int styleable28Index0;
	public static int styleable50Index0;
	public static int styleable74Index2 = 2;
	public static int styleable121Index8 = 8;
	public static int styleable131Index9 = 9;
	public static int styleable133Index45 = 45;
	public static int styleable20Index8 = 8;
	public static int styleable50Index1 = 1;
	public static int styleable74Index3 = 3;
	public static int styleable79Index0;
	public static int styleable121Index9 = 9;
	public static int styleable131Index10 = 10;
	public static int styleable133Index46 = 46;
	public static int styleable20Index9 = 9;
	public static int styleable33Index0;
	public static int styleable50Index2 = 2;
	public static int styleable74Index4 = 4;
	public static int styleable79Index1 = 1;
	/**
	 * Position 12 of styleable131 holds 2130969235. The fields for that 16-element array skip
	 * positions 11, 13 and 15, whose elements are 16844165, 2130969244 and 2130970003.
	 */
	public static int styleable131Index12 = 12;
	public static int styleable133Index47 = 47;
	public static int styleable20Index10 = 10;
	public static int styleable30Index0;
	public static int styleable33Index1 = 1;
	public static int styleable50Index3 = 3;
	public static int styleable74Index5 = 5;
	public static int styleable79Index2 = 2;
	public static int styleable131Index14 = 14;
	public static int styleable133Index48 = 48;
	public static int styleable20Index11 = 11;
	public static int styleable30Index1 = 1;
	public static int styleable50Index4 = 4;
	public static int styleable74Index6 = 6;
	public static int styleable79Index3 = 3;
	public static int styleable133Index49 = 49;
	public static int styleable20Index12 = 12;
	public static int styleable30Index2 = 2;
	public static int styleable34Index0;
	public static int styleable50Index5 = 5;
	public static int styleable79Index4 = 4;
	/**
	 * styleable132 has one element, 2130969998, so this 0 is its only valid index; reading index 1
	 * would throw ArrayIndexOutOfBoundsException.
	 */
	public static int styleable132Index0;
	public static int styleable133Index50 = 50;
	public static int styleable20Index13 = 13;
	public static int styleable30Index3 = 3;
	public static int styleable34Index1 = 1;
	public static int styleable50Index6 = 6;
	public static int styleable75Index0;
	public static int styleable79Index5 = 5;
	public static int styleable133Index51 = 51;
	public static int styleable20Index14 = 14;
	public static int styleable30Index4 = 4;
	public static int styleable34Index2 = 2;
	public static int styleable50Index7 = 7;
	public static int styleable75Index1 = 1;
	public static int styleable79Index6 = 6;
	/**
	 * Defaults to 0 and selects 16842766, the first element of styleable133. The same number is
	 * also position 0 of styleable50, styleable76 and styleable90, but the positions after the
	 * first differ between these arrays.
	 */
	public static int styleable133Index0;
	public static int styleable133Index52 = 52;
	public static int styleable20Index15 = 15;
	public static int styleable30Index5 = 5;
	public static int styleable50Index8 = 8;
	public static int styleable75Index2 = 2;
	public static int styleable79Index7 = 7;
	public static int styleable133Index1 = 1;
	public static int styleable133Index53 = 53;
	public static int styleable20Index16 = 16;
	public static int styleable30Index6 = 6;
	/**
	 * Starts the fields for the 24-element styleable35, which name every position from 0 to 23;
	 * the last of these, 23, holds 2130970062.
	 */
	public static int styleable35Index0;
	public static int styleable50Index9 = 9;
	public static int styleable75Index3 = 3;
	/**
	 * styleable79 has 13 elements, and position 11 holds 2130969884. The fields jump from 7 to 11,
	 * so positions 8, 9 and 10 (2130969791, 2130969799, 2130969875) are not named.
	 */
	public static int styleable79Index11 = 11;
	/**
	 * styleable128 holds the single value 2130970106. That number is also the last element of
	 * styleable80 (position 10) and of styleable83 (position 1), so the correct index depends on
	 * which array is being read.
	 */
	public static int styleable128Index0;
	public static int styleable133Index2 = 2;
	public static int styleable133Index54 = 54;
	public static int styleable20Index17 = 17;
	public static int styleable30Index7 = 7;
	public static int styleable35Index1 = 1;
	public static int styleable50Index10 = 10;
	public static int styleable75Index4 = 4;
	public static int styleable79Index12 = 12;
	public static int styleable133Index3 = 3;
	public static int styleable133Index55 = 55;
	public static int styleable20Index18 = 18;
	public static int styleable30Index8 = 8;
	public static int styleable35Index2 = 2;
	public static int styleable50Index11 = 11;
	public static int styleable75Index5 = 5;
	public static int styleable129Index0;
	public static int styleable133Index4 = 4;
	public static int styleable133Index56 = 56;
	public static int styleable20Index19 = 19;
	public static int styleable30Index9 = 9;
	public static int styleable35Index3 = 3;
	public static int styleable50Index12 = 12;
	public static int styleable75Index6 = 6;
	public static int styleable80Index0;
	public static int styleable129Index1 = 1;
	public static int styleable133Index5 = 5;
	public static int styleable133Index57 = 57;
	public static int styleable20Index20 = 20;
	public static int styleable30Index10 = 10;
	public static int styleable35Index4 = 4;
	/**
	 * Position 15 of the 17-element styleable50 holds 2130969811. Positions 13 and 14 (2130969791
	 * and 2130969799) have no field here.
	 */
	public static int styleable50Index15 = 15;
	public static int styleable75Index7 = 7;
	public static int styleable80Index1 = 1;
	/**
	 * styleable108 contains only 2130969522, which also sits at position 1 of styleable34. This
	 * field is 0 while styleable34Index1 is 1, yet each selects that same stored number from its
	 * own array.
	 */
	public static int styleable108Index0;
	public static int styleable129Index2 = 2;
	public static int styleable133Index6 = 6;
	public static int styleable133Index58 = 58;
	public static int styleable20Index21 = 21;
	public static int styleable30Index11 = 11;
	public static int styleable35Index5 = 5;
	public static int styleable50Index16 = 16;
	public static int styleable75Index8 = 8;
	public static int styleable80Index2 = 2;
	public static int styleable133Index7 = 7;
	public static int styleable133Index59 = 59;
	public static int styleable20Index22 = 22;
	public static int styleable30Index12 = 12;
	public static int styleable35Index6 = 6;
	public static int styleable75Index9 = 9;
	public static int styleable80Index3 = 3;
	public static int styleable130Index0;
	public static int styleable133Index8 = 8;
	public static int styleable133Index60 = 60;
	public static int styleable20Index23 = 23;
	public static int styleable30Index13 = 13;
	public static int styleable35Index7 = 7;
	/**
	 * styleable51 holds only 2130968698, the same number as position 0 of styleable49; each array
	 * is indexed by its own 0 field.
	 */
	public static int styleable51Index0;
	public static int styleable75Index10 = 10;
	public static int styleable80Index4 = 4;
	public static int styleable130Index1 = 1;
	public static int styleable133Index9 = 9;
	public static int styleable133Index61 = 61;
	public static int styleable20Index24 = 24;
	public static int styleable30Index14 = 14;
	public static int styleable35Index8 = 8;
	public static int styleable75Index11 = 11;
	/**
	 * Position 6 of styleable80 holds 2130968822. The fields for this 11-element array cover 0
	 * through 4 and 6 through 10, leaving position 5 (2130968755) unnamed.
	 */
	public static int styleable80Index6 = 6;
	/**
	 * The only field for styleable111; it selects 16842948 out of 12 elements. That number also
	 * starts styleable39, styleable40, styleable67 and styleable142.
	 */
	public static int styleable111Index0;
	public static int styleable130Index2 = 2;
	public static int styleable133Index10 = 10;
	/**
	 * Position 64 of styleable133 holds 2130969864. The fields jump from 61 to 64, so positions 62
	 * and 63 (2130969791 and 2130969799) are not named.
	 */
	public static int styleable133Index64 = 64;
	public static int styleable20Index25 = 25;
	public static int styleable30Index15 = 15;
	public static int styleable35Index9 = 9;
	public static int styleable52Index0;
	public static int styleable75Index12 = 12;
	public static int styleable80Index7 = 7;
	public static int styleable130Index3 = 3;
	public static int styleable133Index11 = 11;
	public static int styleable133Index65 = 65;
	public static int styleable20Index26 = 26;
	public static int styleable30Index16 = 16;
	public static int styleable35Index10 = 10;
	public static int styleable52Index1 = 1;
	public static int styleable75Index13 = 13;
	public static int styleable80Index8 = 8;
	public static int styleable130Index4 = 4;
	public static int styleable133Index12 = 12;
	public static int styleable133Index66 = 66;
	public static int styleable30Index17 = 17;
	public static int styleable35Index11 = 11;
	public static int styleable75Index14 = 14;
	public static int styleable80Index9 = 9;
	public static int styleable113Index0;
	public static int styleable130Index5 = 5;
	public static int styleable133Index13 = 13;
	public static int styleable133Index67 = 67;
	public static int styleable30Index18 = 18;
	public static int styleable35Index12 = 12;
	public static int styleable75Index15 = 15;
	public static int styleable80Index10 = 10;
	public static int styleable130Index6 = 6;
	public static int styleable133Index14 = 14;
	public static int styleable133Index68 = 68;
	public static int styleable30Index19 = 19;
	public static int styleable35Index13 = 13;
	public static int styleable75Index16 = 16;
	public static int styleable130Index7 = 7;
	public static int styleable133Index15 = 15;
	public static int styleable133Index69 = 69;
	public static int styleable30Index20 = 20;
	public static int styleable35Index14 = 14;
	public static int styleable55Index0;
	/**
	 * Position 19 of the 22-element styleable75 holds 2130969884. Fields exist for 0 through 16
	 * and 19 through 21; positions 17 and 18 are not named.
	 */
	public static int styleable75Index19 = 19;
	public static int styleable130Index8 = 8;
	public static int styleable133Index16 = 16;
	public static int styleable133Index70 = 70;
	/**
	 * Selects 16842964 in styleable11, whose nine elements are all covered by fields 0 through 8.
	 * That number also begins styleable75 and styleable141, where it likewise sits at position 0.
	 */
	public static int styleable11Index0;
	public static int styleable24Index0;
	public static int styleable30Index21 = 21;
	public static int styleable35Index15 = 15;
	public static int styleable55Index1 = 1;
	public static int styleable75Index20 = 20;
	/**
	 * styleable116 has ten elements, all named. Its numbers are not one unbroken run (2130969034
	 * is followed by 2130969036), so a value cannot be turned into a position with a fixed offset.
	 */
	public static int styleable116Index0;
	public static int styleable130Index9 = 9;
	public static int styleable133Index17 = 17;
	public static int styleable133Index71 = 71;
	public static int styleable11Index1 = 1;
	public static int styleable24Index1 = 1;
	public static int styleable30Index22 = 22;
	public static int styleable35Index16 = 16;
	public static int styleable55Index2 = 2;
	public static int styleable75Index21 = 21;
	public static int styleable83Index0;
	public static int styleable116Index1 = 1;
	public static int styleable130Index10 = 10;
	public static int styleable133Index18 = 18;
	public static int styleable133Index72 = 72;
	public static int styleable11Index2 = 2;
	public static int styleable24Index2 = 2;
	public static int styleable30Index23 = 23;
	public static int styleable35Index17 = 17;
	public static int styleable83Index1 = 1;
	public static int styleable116Index2 = 2;
	public static int styleable130Index11 = 11;
	public static int styleable133Index19 = 19;
	public static int styleable133Index73 = 73;
	public static int styleable11Index3 = 3;
	public static int styleable24Index3 = 3;
	public static int styleable30Index24 = 24;
	public static int styleable35Index18 = 18;
	public static int styleable76Index0;
	public static int styleable116Index3 = 3;
	public static int styleable130Index12 = 12;
	public static int styleable133Index20 = 20;
	public static int styleable11Index4 = 4;
	public static int styleable24Index4 = 4;
	public static int styleable30Index25 = 25;
	public static int styleable35Index19 = 19;
	public static int styleable76Index1 = 1;
	public static int styleable84Index0;
	public static int styleable116Index4 = 4;
	public static int styleable130Index13 = 13;
	public static int styleable133Index21 = 21;
	/**
	 * styleable134 begins with 16842804, which is also the first element of styleable17,
	 * styleable18, styleable30 and styleable87; its three positions are all named.
	 */
	public static int styleable134Index0;
	public static int styleable11Index5 = 5;
	public static int styleable24Index5 = 5;
	public static int styleable30Index26 = 26;
	public static int styleable35Index20 = 20;
	public static int styleable76Index2 = 2;
	public static int styleable84Index1 = 1;
	public static int styleable116Index5 = 5;
	public static int styleable130Index14 = 14;
	public static int styleable133Index22 = 22;
	public static int styleable134Index1 = 1;
	public static int styleable11Index6 = 6;
	public static int styleable24Index6 = 6;
	public static int styleable30Index27 = 27;
	public static int styleable35Index21 = 21;
	public static int styleable76Index3 = 3;
	public static int styleable116Index6 = 6;
	public static int styleable130Index15 = 15;
	public static int styleable133Index23 = 23;
	public static int styleable134Index2 = 2;
	public static int styleable11Index7 = 7;
	public static int styleable24Index7 = 7;
	public static int styleable30Index28 = 28;
	public static int styleable35Index22 = 22;
	public static int styleable116Index7 = 7;
	public static int styleable130Index16 = 16;
	public static int styleable133Index24 = 24;
	public static int styleable11Index8 = 8;
	public static int styleable24Index8 = 8;
	public static int styleable30Index29 = 29;
	public static int styleable35Index23 = 23;
	public static int styleable77Index1 = 1;
	public static int styleable86Index0;
	public static int styleable116Index8 = 8;
	public static int styleable130Index17 = 17;
	public static int styleable133Index25 = 25;
	public static int styleable24Index9 = 9;
	public static int styleable30Index30 = 30;
	public static int styleable77Index2 = 2;
	public static int styleable86Index1 = 1;
	public static int styleable116Index9 = 9;
	public static int styleable130Index18 = 18;
	public static int styleable133Index26 = 26;
	public static int styleable24Index10 = 10;
	public static int styleable30Index31 = 31;
	public static int styleable36Index0;
	public static int styleable77Index3 = 3;
	public static int styleable86Index2 = 2;
	public static int styleable130Index19 = 19;
	public static int styleable133Index27 = 27;
	public static int styleable13Index0;
	public static int styleable24Index11 = 11;
	public static int styleable30Index32 = 32;
	public static int styleable36Index1 = 1;
	public static int styleable77Index4 = 4;
	public static int styleable130Index20 = 20;
	public static int styleable133Index28 = 28;
	public static int styleable13Index1 = 1;
	public static int styleable24Index12 = 12;
	public static int styleable30Index33 = 33;
	public static int styleable77Index5 = 5;
	public static int styleable87Index0;
	public static int styleable118Index2 = 2;
	public static int styleable130Index21 = 21;
	public static int styleable133Index29 = 29;
	public static int styleable13Index2 = 2;
	public static int styleable24Index13 = 13;
	public static int styleable30Index34 = 34;
	public static int styleable77Index7 = 7;
	public static int styleable87Index1 = 1;
	public static int styleable118Index3 = 3;
	public static int styleable130Index22 = 22;
	public static int styleable133Index30 = 30;
	public static int styleable24Index14 = 14;
	public static int styleable30Index35 = 35;
	public static int styleable77Index8 = 8;
	public static int styleable87Index2 = 2;
	public static int styleable118Index4 = 4;
	public static int styleable130Index23 = 23;
	/**
	 * The last of the position fields; position 31 of styleable133 holds 2130969140.
	 */
	public static int styleable133Index31 = 31;
	/**
	 * Twenty-nine numbers in ascending order, and no position field in this class points into it.
	 * Like every array here, it is a public mutable object, so an element written by one caller is
	 * seen by all others.
	 */
	public static int[] styleable1 = {2130968664, 2130968671, 2130968672, 2130969011, 2130969012, 2130969013, 2130969014,
			2130969015, 2130969016, 2130969058, 2130969086, 2130969087, 2130969127, 2130969270, 2130969278, 2130969286,
			2130969287, 2130969291, 2130969320, 2130969346, 2130969486, 2130969638, 2130969701, 2130969724, 2130969725,
			2130969892, 2130969896, 2130970046, 2130970060};
	/**
	 * A one-element array, so only position 0 is in bounds. Its single value also opens
	 * styleable44, styleable69 and styleable102.
	 */
	public static int[] styleable2 = {16842931};
	public static int[] styleable3 = {16843071};
	/**
	 * Zero-length: a loop over it runs no times, and any indexed read throws
	 * ArrayIndexOutOfBoundsException. styleable14 is built by a separate new int[0], so the two
	 * are distinct objects that are equal only by content.
	 */
	public static int[] styleable4 = new int[0];
	public static int[] styleable5 = {2130968664, 2130968671, 2130968883, 2130969270, 2130969896, 2130970060};
	public static int[] styleable6 = {2130969158, 2130969327};
	public static int[] styleable7 = {16842994, 2130968743, 2130968747, 2130969473, 2130969474, 2130969634, 2130969815,
			2130969833};
	/**
	 * Holds the same six numbers, in the same order, as styleable124. They are separate array
	 * objects, so a write to one leaves the other unchanged, and == between them is false while
	 * Arrays.equals is true.
	 */
	public static int[] styleable8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static int[] styleable9 = {16842960, 16843161};
	public static int[] styleable10 = {16843161, 16843849, 16843850, 16843851};
	public static int[] styleable11 = {16842964, 16843919, 16844096, 2130969127, 2130969159, 2130969461, 2130969462, 2130969463,
			2130969882};
	public static int[] styleable12 = {2130969873, 2130969874, 2130969878, 2130969879};
	public static int[] styleable13 = {2130969456, 2130969457, 2130969458};
	public static int[] styleable14 = new int[0];
	public static int[] styleable15 = {16843033, 2130969861, 2130970043, 2130970044};
	public static int[] styleable16 = {16843074, 2130970035, 2130970036, 2130970037};
	public static int[] styleable17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	public static int[] styleable18 = {16842804, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130969104,
			2130969105, 2130969106, 2130969107, 2130969109, 2130969110, 2130969111, 2130969112, 2130969131, 2130969196,
			2130969235, 2130969244, 2130969376, 2130969465, 2130969948, 2130970003};
	/**
	 * No position field here points into this array, so its length, styleable19.length, is the
	 * only bound this class gives a reader.
	 */
	public static int[] styleable19 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
			2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593,
			2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
			2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968620,
			2130968626, 2130968627, 2130968628, 2130968629, 2130968654, 2130968714, 2130968735, 2130968736, 2130968737,
			2130968738, 2130968739, 2130968751, 2130968752, 2130968828, 2130968839, 2130968897, 2130968903, 2130968917,
			2130968919, 2130968920, 2130968921, 2130968922, 2130968961, 2130968964, 2130968990, 2130969026, 2130969077,
			2130969082, 2130969083, 2130969089, 2130969095, 2130969117, 2130969119, 2130969123, 2130969124, 2130969126,
			2130969286, 2130969312, 2130969469, 2130969470, 2130969471, 2130969472, 2130969475, 2130969476, 2130969477,
			2130969478, 2130969479, 2130969480, 2130969481, 2130969482, 2130969483, 2130969673, 2130969674, 2130969675,
			2130969700, 2130969702, 2130969732, 2130969734, 2130969735, 2130969736, 2130969774, 2130969780, 2130969782,
			2130969783, 2130969848, 2130969849, 2130969910, 2130969971, 2130969973, 2130969974, 2130969975, 2130969977,
			2130969978, 2130969979, 2130969980, 2130969991, 2130969992, 2130970063, 2130970064, 2130970066, 2130970067,
			2130970114, 2130970129, 2130970130, 2130970131, 2130970132, 2130970133, 2130970134, 2130970135, 2130970136,
			2130970137, 2130970138};
	public static int[] styleable20 = {2130968652, 2130968665, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679,
			2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689,
			2130968690, 2130968691, 2130969288, 2130969289, 2130969375, 2130969544, 2130969548, 2130969645, 2130969647,
			2130970112, 2130970113};
	public static int[] styleable21 = {16843065, 2130969275, 2130969321, 2130969326, 2130969576, 2130969806, 2130969808,
			2130970076, 2130970079, 2130970086};
	public static int[] styleable22 = {2130968624, 2130968673, 2130969127, 2130969180, 2130969181, 2130969182, 2130969183,
			2130969184, 2130969185, 2130969186, 2130969279, 2130969571, 2130969637, 2130969661, 2130969663, 2130969664,
			2130969746};
	public static int[] styleable23 = {16843072, 2130969001, 2130969340, 2130969587, 2130969791, 2130969799};
	/**
	 * Its first five elements, 16843039 through 2130968700, match the first five of styleable118,
	 * so positions 0 to 4 select the same numbers in both. From position 5 on the arrays differ:
	 * 2130968701 here, 2130969029 there.
	 */
	public static int[] styleable24 = {16843039, 16843040, 16843840, 2130968673, 2130968700, 2130968701, 2130968702, 2130968703,
			2130968704, 2130968706, 2130968707, 2130968708, 2130968709, 2130969252, 2130969491, 2130969492, 2130969493,
			2130969661, 2130969663, 2130969664, 2130969672, 2130969791, 2130969799, 2130969805};
	public static int[] styleable25 = {2130968633};
	public static int[] styleable26 = {2130969731, 2130969803};
	/**
	 * Thirteen elements. The first two, 16843071 and 16843072, equal the only element of
	 * styleable3 and the first element of styleable23.
	 */
	public static int[] styleable27 = {16843071, 16843072, 2130968758, 2130968759, 2130968760, 2130968762, 2130968763,
			2130968764, 2130969017, 2130969018, 2130969020, 2130969021, 2130969023};
	public static int[] styleable28 = {2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772,
			2130968773, 2130968774, 2130968775, 2130968776};
	public static int[] styleable29 = {16843016, 2130968825, 2130968826, 2130968827};
	/**
	 * Forty-two elements in ascending order. As a worked lookup, styleable30Index37 is 37 and
	 * selects 2130969791; adding one gives 38, which selects 2130969799 but has no named field.
	 */
	public static int[] styleable30 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968831,
			2130968832, 2130968836, 2130968837, 2130968840, 2130968841, 2130968842, 2130968844, 2130968845, 2130968846,
			2130968847, 2130968848, 2130968849, 2130968850, 2130968855, 2130968856, 2130968857, 2130968859, 2130968876,
			2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130969145, 2130969276, 2130969294,
			2130969302, 2130969753, 2130969791, 2130969799, 2130969811, 2130969993, 2130970010};
	public static int[] styleable31 = {2130968830, 2130968851, 2130968852, 2130968853, 2130969784, 2130969834, 2130969836};
	public static int[] styleable32 = {2130969322, 2130969324, 2130969325};
	public static int[] styleable33 = {2130968872, 2130968875};
	public static int[] styleable34 = {2130968873, 2130969522, 2130969785};
	public static int[] styleable35 = {2130968887, 2130968888, 2130968889, 2130969024, 2130969162, 2130969163, 2130969164,
			2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969179, 2130969246, 2130969547, 2130969762,
			2130969764, 2130969883, 2130970046, 2130970048, 2130970049, 2130970056, 2130970059, 2130970062};
	public static int[] styleable36 = {2130969386, 2130969387};
	public static int[] styleable37 = {16843173, 16843551, 16844359, 2130968634, 2130969371};
	public static int[] styleable38 = {16843015, 2130968740, 2130968755, 2130968756};
	/**
	 * Shares most of its numbers with styleable40, styleable42 and styleable67, but at shifted
	 * positions. For example, 2130968695 sits at 29 here, 25 in styleable40, 31 in styleable42 and
	 * 9 in styleable67, so a position taken from one of these arrays cannot be reused on another.
	 */
	public static int[] styleable39 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
			16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
			16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968639, 2130968642,
			2130968695, 2130968696, 2130968697, 2130968823, 2130969006, 2130969007, 2130969103, 2130969215, 2130969216,
			2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
			2130969226, 2130969227, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969266, 2130969388,
			2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397,
			2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406,
			2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415,
			2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424,
			2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433,
			2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443,
			2130969447, 2130969460, 2130969628, 2130969629, 2130969681, 2130969689, 2130969698, 2130969726, 2130969727,
			2130969728, 2130970090, 2130970092, 2130970094, 2130970119};
	public static int[] styleable40 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
			16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
			16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968695, 2130968696, 2130968697, 2130968823,
			2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130969003, 2130969006, 2130969007, 2130969215,
			2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
			2130969225, 2130969226, 2130969227, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969266,
			2130969379, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
			2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404,
			2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413,
			2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422,
			2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431,
			2130969432, 2130969433, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
			2130969442, 2130969443, 2130969447, 2130969455, 2130969460};
	public static int[] styleable41 = {2130969009, 2130969694};
	public static int[] styleable42 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
			16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
			16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
			2130968639, 2130968642, 2130968695, 2130968696, 2130968697, 2130968823, 2130969002, 2130969006, 2130969007,
			2130969076, 2130969103, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
			2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969229, 2130969230, 2130969231,
			2130969232, 2130969233, 2130969266, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393,
			2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402,
			2130969403, 2130969404, 2130969405, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412,
			2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421,
			2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969430, 2130969431,
			2130969432, 2130969433, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
			2130969442, 2130969443, 2130969447, 2130969460, 2130969628, 2130969629, 2130969681, 2130969689, 2130969698,
			2130969728, 2130969871, 2130970092, 2130970094};
	public static int[] styleable43 = {2130969370, 2130969881};
	public static int[] styleable44 = {16842931, 2130969382, 2130969383, 2130969385, 2130969434, 2130969445, 2130969446};
	public static int[] styleable45 = {2130968651, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057,
			2130969059, 2130969060, 2130969061, 2130969573};
	public static int[] styleable46 = {2130968648, 2130968649, 2130968692, 2130968896, 2130969108, 2130969251, 2130969847,
			2130970016};
	public static int[] styleable47 = {2130969127};
	public static int[] styleable48 = {2130968886, 2130969127, 2130969170, 2130969171, 2130969276, 2130969811, 2130969825};
	public static int[] styleable49 = {2130968698, 2130968699};
	public static int[] styleable50 = {16842766, 2130968673, 2130968674, 2130968713, 2130969127, 2130969145, 2130969187,
			2130969188, 2130969276, 2130969290, 2130969546, 2130969722, 2130969753, 2130969791, 2130969799, 2130969811,
			2130970104};
	public static int[] styleable51 = {2130968698};
	public static int[] styleable52 = {2130969357, 2130969466};
	public static int[] styleable53 = {2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242};
	public static int[] styleable54 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969234, 2130969243, 2130969244,
			2130969245, 2130970099};
	public static int[] styleable55 = {16843017, 16843264, 2130969248};
	public static int[] styleable56 = {16842755, 16842960, 16842961};
	public static int[] styleable57 = {16842755, 16842961};
	public static int[] styleable58 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
			16844049, 16844050, 16844051};
	public static int[] styleable59 = {16843173, 16844052};
	public static int[] styleable60 = {2130968636, 2130968710, 2130968732, 2130969025, 2130969047, 2130969313, 2130969314,
			2130969315, 2130969316, 2130969658, 2130969755, 2130969756, 2130969757, 2130970121};
	public static int[] styleable61 = {2130969491, 2130969492, 2130969493, 2130969661, 2130969663, 2130969664, 2130969670,
			2130969672};
	public static int[] styleable62 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
			16843560, 16843770, 16843840, 2130969051, 2130969250, 2130969628, 2130969630, 2130970090, 2130970092,
			2130970094};
	/**
	 * styleable63 and styleable65 share their first sixteen elements, ending with 2130970092 and
	 * 2130970094 at positions 14 and 15. After that, styleable63 runs from 2130970123 to
	 * 2130970127 while styleable65 runs from 2130970122 to 2130970126, so position 16 holds
	 * different numbers in the two arrays.
	 */
	public static int[] styleable63 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
			16843840, 2130969051, 2130969250, 2130969628, 2130969630, 2130970092, 2130970094, 2130970123, 2130970124,
			2130970125, 2130970126, 2130970127};
	public static int[] styleable64 = {2130969051, 2130969103, 2130969250, 2130969368, 2130969630, 2130969681, 2130969683,
			2130969684, 2130969685, 2130969686, 2130969837, 2130970092};
	public static int[] styleable65 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
			16843840, 2130969051, 2130969250, 2130969628, 2130969630, 2130970092, 2130970094, 2130970122, 2130970123,
			2130970124, 2130970125, 2130970126};
	public static int[] styleable66 = {2130969250, 2130969630, 2130969631, 2130969632, 2130969648, 2130969650, 2130969651,
			2130970096, 2130970097, 2130970098, 2130970116, 2130970117, 2130970118};
	public static int[] styleable67 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
			2130968695, 2130968696, 2130968697, 2130968823, 2130969006, 2130969007, 2130969266, 2130969388, 2130969389,
			2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
			2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407,
			2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
			2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969423, 2130969424, 2130969425, 2130969426,
			2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969435, 2130969436,
			2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969447, 2130969460,
			2130969545, 2130969550, 2130969575, 2130969580};
	public static int[] styleable68 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969087, 2130969092, 2130969552,
			2130969809};
	public static int[] styleable69 = {16842931, 16842996, 16842997, 16843137};
	public static int[] styleable70 = {2130969319, 2130969323, 2130970085};
	public static int[] styleable71 = {16843436, 16843437};
	/**
	 * Five elements, all named by styleable72Index0 through styleable72Index4. Its last number,
	 * 2130968673, appears at position 3 of styleable24, position 1 of styleable50 and position 6
	 * of styleable75, so the same number has a different index in each array.
	 */
	public static int[] styleable72 = {2130968666, 2130968667, 2130968668, 2130968669, 2130968673};
	public static int[] styleable73 = {2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499};
	public static int[] styleable74 = {16843296, 16843916, 2130969116, 2130969829, 2130969830, 2130969831, 2130969832};
	public static int[] styleable75 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968673, 2130968674,
			2130969035, 2130969127, 2130969291, 2130969296, 2130969298, 2130969300, 2130969303, 2130969304, 2130969753,
			2130969791, 2130969799, 2130969884, 2130969885, 2130970061};
	public static int[] styleable76 = {16842766, 2130968829, 2130969784, 2130969836};
	public static int[] styleable77 = {16843277, 2130968673, 2130969062, 2130969063, 2130969064, 2130969065, 2130969644,
			2130969733, 2130970143, 2130970144, 2130970145};
	public static int[] styleable78 = {16843191, 16843192, 16843193, 16843194, 2130969338, 2130969350, 2130969351, 2130969358,
			2130969359, 2130969364};
	public static int[] styleable79 = {16843237, 2130968761, 2130968831, 2130968833, 2130968834, 2130968835, 2130968836,
			2130969753, 2130969791, 2130969799, 2130969875, 2130969884, 2130969885};
	public static int[] styleable80 = {16843015, 2130968740, 2130968742, 2130968744, 2130968745, 2130968755, 2130968822,
			2130968838, 2130969148, 2130969155, 2130970106};
	public static int[] styleable81 = {2130969876, 2130969877};
	public static int[] styleable82 = {2130969088, 2130969090, 2130969091, 2130969094, 2130969377};
	public static int[] styleable83 = {2130968755, 2130970106};
	public static int[] styleable84 = {2130969791, 2130969799};
	public static int[] styleable85 = {2130970020, 2130970021, 2130970022, 2130970023, 2130970080, 2130970081, 2130970082};
	public static int[] styleable86 = {16843958, 16844159, 2130969465};
	public static int[] styleable87 = {16842804, 16844159, 2130969465};
	public static int[] styleable88 = {2130968673, 2130968874, 2130969369};
	/**
	 * Five elements, covered by styleable89Index0 to styleable89Index4. Position 4 holds
	 * 2130970047 and is the last valid index, since the length is 5.
	 */
	public static int[] styleable89 = {2130969487, 2130969489, 2130969637, 2130969893, 2130970047};
	public static int[] styleable90 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	public static int[] styleable91 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
			16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968635, 2130969010,
			2130969303, 2130969304, 2130969646, 2130969807, 2130970069};
	public static int[] styleable92 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969721,
			2130969886};
	public static int[] styleable93 = {2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586};
	public static int[] styleable94 = {2130968639, 2130968642, 2130969103, 2130969627, 2130969629, 2130969681, 2130969726,
			2130969727, 2130969728, 2130970092};
	public static int[] styleable95 = {2130969649, 2130969652};
	public static int[] styleable96 = {2130968646, 2130969048, 2130969379, 2130969588, 2130969628, 2130969812};
	public static int[] styleable97 = {2130969066, 2130969380};
	public static int[] styleable98 = {2130969944, 2130969945, 2130969946};
	public static int[] styleable99 = {16843093, 16843097, 16843173, 2130969490, 2130969791};
	public static int[] styleable100 = {2130968618, 2130968673, 2130969127, 2130969336, 2130969337, 2130969342, 2130969343,
			2130969347, 2130969348, 2130969349, 2130969361, 2130969362, 2130969363, 2130969364, 2130969374, 2130969570};
	public static int[] styleable101 = {2130969269, 2130969345, 2130969572, 2130969661, 2130969670, 2130969672, 2130969791,
			2130969799};
	public static int[] styleable102 = {16842931, 16842964, 16842973, 16843039, 2130968716, 2130969090, 2130969091, 2130969114,
			2130969127, 2130969269, 2130969337, 2130969339, 2130969341, 2130969342, 2130969343, 2130969344, 2130969349,
			2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969360, 2130969362,
			2130969364, 2130969365, 2130969570, 2130969791, 2130969799, 2130969887, 2130969888, 2130969889, 2130969890,
			2130970070};
	public static int[] styleable103 = {2130968870, 2130969943};
	public static int[] styleable104 = {2130968653, 2130969096, 2130969097, 2130969098, 2130969464, 2130969541, 2130969549,
			2130969633, 2130969642, 2130969654, 2130969754, 2130969856, 2130969857, 2130969858, 2130969859, 2130969860,
			2130970071, 2130970072, 2130970073};
	public static int[] styleable105 = {16843126, 16843465, 2130969657};
	public static int[] styleable106 = {2130969872};
	public static int[] styleable107 = {16842972, 16843551, 2130969422, 2130969628, 2130970119};
	public static int[] styleable108 = {2130969522};
	public static int[] styleable109 = {2130969577, 2130970111};
	public static int[] styleable110 = {2130969660, 2130969671};
	public static int[] styleable111 = {16842948, 16842987, 16842993, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193,
			2130969381, 2130969752, 2130969845, 2130969862};
	public static int[] styleable112 = {2130969329};
	public static int[] styleable113 = {2130968705};
	public static int[] styleable114 = {16842804, 16843087, 16843088, 2130968673, 2130969067, 2130969069, 2130969127, 2130969247,
			2130969277, 2130969637, 2130969884, 2130969885, 2130970045};
	public static int[] styleable115 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968640,
			2130968641, 2130968655, 2130968663, 2130968673, 2130968876, 2130969000, 2130969068, 2130969253, 2130969269,
			2130969277, 2130969307, 2130969378, 2130969729, 2130969730, 2130969771, 2130969772, 2130969773, 2130969891,
			2130969900, 2130970105, 2130970120};
	public static int[] styleable116 = {2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036, 2130969037,
			2130969038, 2130969039, 2130969040};
	public static int[] styleable117 = {2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023,
			2130969791, 2130969799, 2130969884, 2130969885};
	/**
	 * Eight elements, with named positions 2 through 6. Position 6 holds 2130969791, while the
	 * unnamed position 7 holds 2130969799.
	 */
	public static int[] styleable118 = {16843039, 16843040, 16843840, 2130968673, 2130968700, 2130969029, 2130969791, 2130969799};
	public static int[] styleable119 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969267, 2130969268, 2130969372,
			2130969373, 2130969579, 2130970017, 2130970018, 2130970019, 2130970024, 2130970025, 2130970026, 2130970030,
			2130970031, 2130970032, 2130970033, 2130970034, 2130970038, 2130970039, 2130970040, 2130970076, 2130970077,
			2130970078, 2130970083, 2130970084, 2130970085};
	public static int[] styleable120 = {2130969841, 2130969842, 2130969843};
	public static int[] styleable121 = {16843039, 2130968612, 2130968643, 2130968670, 2130968673, 2130968674, 2130969127,
			2130969542, 2130969791, 2130969799};
	public static int[] styleable122 = {16842930, 16843126, 16843131, 16843362, 2130969701};
	public static int[] styleable123 = {16842960, 2130969008};
	/**
	 * Has the same contents as styleable8 but is its own object, created when the class is
	 * initialized.
	 */
	public static int[] styleable124 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static int[] styleable125 = {16843161};
	public static int[] styleable126 = {2130969070};
	public static int[] styleable127 = {16843044, 16843045, 16843074, 2130969814, 2130969855, 2130969906, 2130969907, 2130969911,
			2130970027, 2130970028, 2130970029, 2130970075, 2130970087, 2130970088};
	public static int[] styleable128 = {2130970106};
	public static int[] styleable129 = {16842754, 16842994, 16843087};
	/**
	 * Twenty-seven elements, each position named by styleable130Index0 through
	 * styleable130Index26; the last, 26, holds 2130969942.
	 */
	public static int[] styleable130 = {2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920,
			2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929,
			2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969937, 2130969938, 2130969940,
			2130969941, 2130969942};
	/**
	 * Sixteen elements: twelve small numbers followed by four large ones. Its last two, 2130969948
	 * and 2130970003, also end styleable18.
	 */
	public static int[] styleable131 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
			16843108, 16843692, 16844165, 2130969235, 2130969244, 2130969948, 2130970003};
	public static int[] styleable132 = {2130969998};
	/**
	 * Seventy-four elements in ascending order, the largest array that has position fields. Those
	 * fields cover 0 through 61 and 64 through 73.
	 */
	public static int[] styleable133 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968721,
			2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730,
			2130968731, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969049, 2130969050,
			2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969149,
			2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969156, 2130969157, 2130969160, 2130969271,
			2130969272, 2130969273, 2130969274, 2130969282, 2130969283, 2130969284, 2130969285, 2130969676, 2130969677,
			2130969678, 2130969679, 2130969680, 2130969691, 2130969692, 2130969693, 2130969718, 2130969719, 2130969720,
			2130969791, 2130969799, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870,
			2130969897, 2130969898, 2130969899};
	public static int[] styleable134 = {16842804, 2130969143, 2130969144};
	public static int[] styleable135 = {16842927, 16843072, 2130968741, 2130968884, 2130968885, 2130969011, 2130969012,
			2130969013, 2130969014, 2130969015, 2130969016, 2130969486, 2130969488, 2130969543, 2130969570, 2130969635,
			2130969636, 2130969701, 2130969892, 2130969894, 2130969895, 2130970046, 2130970050, 2130970051, 2130970052,
			2130970053, 2130970054, 2130970055, 2130970057, 2130970058};
	public static int[] styleable136 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968673,
			2130969810};
	public static int[] styleable137 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
			16843770, 16843840, 2130970090};
	public static int[] styleable138 = {16842960, 2130968661, 2130969004, 2130969005, 2130969121, 2130969380, 2130969625,
			2130969681, 2130969863, 2130970091, 2130970093};
	public static int[] styleable139 = {2130969008, 2130969742, 2130969743, 2130969744, 2130969745};
	public static int[] styleable140 = {16842752, 16842970, 2130969662, 2130969669, 2130970015};
	public static int[] styleable141 = {16842964, 2130968673, 2130968674};
	public static int[] styleable142 = {16842948};
	/**
	 * The last array: three numbers and no position fields. The 16842960 at its position 0 also
	 * leads styleable9, styleable123 and styleable138.
	 */
	public static int[] styleable143 = {16842960, 16842994, 16842995};
}
