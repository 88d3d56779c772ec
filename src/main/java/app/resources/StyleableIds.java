/*
 * Defines integer arrays of attribute identifiers, attrSet1 to attrSet34, together with int fields
 * that each record one position inside one of those arrays. A caller pairs an array with one of
 * its index fields, so attrSet7[attrSet7Index3] yields 2130969473. Every index field's value
 * equals the number after Index in its name, and every one lies within its array's length. Arrays
 * and index fields are all public and non-final, so reassigning a field or writing into an array
 * changes what every reader sees.
 */
package app.resources;

import tv.perception.android.R;

// Attribute sets; attrSetNIndexK holds the position of an attribute inside attrSetN.
public abstract class StyleableIds {
    /**
     * Index fields are declared in an interleaved order, not grouped by set, so the fields for one
     * array are scattered through this list. This one selects attrSet5[2], which is 2130968883.
     */
    public static int attrSet5Index2 = 2;
    public static int attrSet22Index2 = 2;
    /**
     * attrSet29 has fourteen entries, and a field exists for every index from 0 to 13. This one
     * selects attrSet29[11], which is 2130970075.
     */
    public static int attrSet29Index11 = 11;
    public static int attrSet33Index2 = 2;
    public static int attrSet5Index3 = 3;
    /**
     * A field without an initializer, like this one, takes Java's default of 0 and so still
     * matches the Index0 in its name. attrSet13[0] is 16842839.
     */
    public static int attrSet13Index0;
    public static int attrSet22Index3 = 3;
    public static int attrSet29Index12 = 12;
    public static int attrSet5Index4 = 4;
    public static int attrSet13Index1 = 1;
    public static int attrSet22Index4 = 4;
    public static int attrSet29Index13 = 13;
    public static int attrSet34Index0;
    public static int attrSet5Index5 = 5;
    /**
     * attrSet13 has 127 entries, but index fields exist only for positions 0, 1, 86 and 116 to
     * 126. Position 86 holds 2130969673.
     */
    public static int attrSet13Index86 = 86;
    public static int attrSet22Index5 = 5;
    public static int attrSet34Index1 = 1;
    /**
     * attrSet13[116] is 2130970114. From here up to attrSet13Index126, the fields cover the last
     * eleven positions of the array, with 126 being its final index.
     */
    public static int attrSet13Index116 = 116;
    public static int attrSet22Index6 = 6;
    /**
     * attrSet30 has sixteen entries, and its fields cover positions 0 to 5 and 10 to 15, leaving 6
     * to 9 without a named index.
     */
    public static int attrSet30Index0;
    public static int attrSet34Index2 = 2;
    /**
     * attrSet6 has exactly two entries, and attrSet6Index0 and attrSet6Index1 name both of them.
     */
    public static int attrSet6Index0;
    public static int attrSet13Index117 = 117;
    public static int attrSet22Index7 = 7;
    public static int attrSet30Index1 = 1;
    public static int attrSet6Index1 = 1;
    public static int attrSet13Index118 = 118;
    public static int attrSet22Index8 = 8;
    public static int attrSet30Index2 = 2;
    public static int attrSet13Index119 = 119;
    public static int attrSet22Index9 = 9;
    public static int attrSet30Index3 = 3;
    /**
     * attrSet7 has eight entries, and attrSet7Index0 to attrSet7Index7 name every one of them.
     */
    public static int attrSet7Index0;
    public static int attrSet13Index120 = 120;
    public static int attrSet22Index10 = 10;
    public static int attrSet30Index4 = 4;
    public static int attrSet7Index1 = 1;
    public static int attrSet13Index121 = 121;
    public static int attrSet22Index11 = 11;
    public static int attrSet30Index5 = 5;
    public static int attrSet7Index2 = 2;
    public static int attrSet13Index122 = 122;
    public static int attrSet22Index12 = 12;
    public static int attrSet30Index10 = 10;
    public static int attrSet7Index3 = 3;
    public static int attrSet13Index123 = 123;
    public static int attrSet22Index13 = 13;
    public static int attrSet30Index11 = 11;
    public static int attrSet7Index4 = 4;
    public static int attrSet13Index124 = 124;
    public static int attrSet22Index14 = 14;
    public static int attrSet30Index12 = 12;
    public static int attrSet7Index5 = 5;
    public static int attrSet13Index125 = 125;
    public static int attrSet22Index15 = 15;
    public static int attrSet30Index13 = 13;
    public static int attrSet7Index6 = 6;
    public static int attrSet13Index126 = 126;
    public static int attrSet22Index16 = 16;
    public static int attrSet30Index14 = 14;
    public static int attrSet7Index7 = 7;
    public static int attrSet22Index17 = 17;
    public static int attrSet30Index15 = 15;
    /**
     * attrSet14 holds a single value, 2130968633, so 0 is its only valid position.
     */
    public static int attrSet14Index0;
    public static int attrSet22Index18 = 18;
    public static int attrSet22Index19 = 19;
    public static int attrSet31Index0;
    /**
     * There is no attrSet9Index0. The fields for attrSet9 start at 1, which selects 2130969861,
     * and end at 3, its last position.
     */
    public static int attrSet9Index1 = 1;
    public static int attrSet15Index0;
    public static int attrSet22Index20 = 20;
    public static int attrSet31Index2 = 2;
    public static int attrSet9Index2 = 2;
    public static int attrSet15Index1 = 1;
    public static int attrSet22Index21 = 21;
    public static int attrSet31Index3 = 3;
    public static int attrSet9Index3 = 3;
    public static int attrSet15Index2 = 2;
    public static int attrSet22Index22 = 22;
    public static int attrSet31Index4 = 4;
    public static int attrSet15Index3 = 3;
    public static int attrSet31Index5 = 5;
    public static int attrSet10Index0;
    /**
     * attrSet23 has nine entries, with named positions only at 1, 5, 7 and 8. Position 5 holds
     * 16843056.
     */
    public static int attrSet23Index1 = 1;
    public static int attrSet31Index6 = 6;
    public static int attrSet10Index1 = 1;
    public static int attrSet16Index0;
    public static int attrSet23Index5 = 5;
    public static int attrSet31Index7 = 7;
    public static int attrSet10Index2 = 2;
    public static int attrSet16Index1 = 1;
    public static int attrSet23Index7 = 7;
    public static int attrSet31Index8 = 8;
    public static int attrSet10Index3 = 3;
    public static int attrSet16Index2 = 2;
    public static int attrSet23Index8 = 8;
    public static int attrSet31Index9 = 9;
    public static int attrSet16Index3 = 3;
    public static int attrSet31Index10 = 10;
    /**
     * attrSet1 has 29 entries, and eighteen of them have index fields: 0 to 3, 7, 9, 10, 12 to 15,
     * 17, 20, 22 and 25 to 28.
     */
    public static int attrSet1Index0;
    public static int attrSet11Index0;
    /**
     * attrSet24 has three entries, with fields for positions 0 and 2 only. attrSet24[2] is
     * 2130969657.
     */
    public static int attrSet24Index0;
    public static int attrSet31Index11 = 11;
    public static int attrSet1Index1 = 1;
    public static int attrSet11Index1 = 1;
    public static int attrSet24Index2 = 2;
    public static int attrSet31Index12 = 12;
    public static int attrSet1Index2 = 2;
    public static int attrSet11Index2 = 2;
    public static int attrSet18Index0;
    public static int attrSet31Index13 = 13;
    public static int attrSet1Index3 = 3;
    public static int attrSet11Index3 = 3;
    public static int attrSet18Index1 = 1;
    public static int attrSet31Index14 = 14;
    public static int attrSet1Index7 = 7;
    public static int attrSet11Index4 = 4;
    public static int attrSet18Index2 = 2;
    public static int attrSet26Index0;
    public static int attrSet31Index15 = 15;
    public static int attrSet1Index9 = 9;
    public static int attrSet11Index5 = 5;
    public static int attrSet18Index3 = 3;
    public static int attrSet26Index1 = 1;
    public static int attrSet31Index16 = 16;
    public static int attrSet1Index10 = 10;
    public static int attrSet11Index6 = 6;
    public static int attrSet18Index4 = 4;
    public static int attrSet31Index17 = 17;
    public static int attrSet1Index12 = 12;
    public static int attrSet18Index5 = 5;
    public static int attrSet31Index18 = 18;
    public static int attrSet1Index13 = 13;
    /**
     * attrSet12 has 22 entries. Its fields skip position 0, cover 1 to 15, skip 16 and 17, and
     * then name 18 and 19, leaving 20 and 21 unnamed.
     */
    public static int attrSet12Index1 = 1;
    public static int attrSet18Index6 = 6;
    public static int attrSet28Index0;
    public static int attrSet31Index19 = 19;
    public static int attrSet1Index14 = 14;
    public static int attrSet12Index2 = 2;
    public static int attrSet18Index7 = 7;
    public static int attrSet28Index1 = 1;
    public static int attrSet31Index20 = 20;
    public static int attrSet1Index15 = 15;
    public static int attrSet12Index3 = 3;
    public static int attrSet18Index8 = 8;
    public static int attrSet28Index2 = 2;
    public static int attrSet31Index21 = 21;
    public static int attrSet1Index17 = 17;
    public static int attrSet12Index4 = 4;
    public static int attrSet28Index3 = 3;
    public static int attrSet31Index22 = 22;
    public static int attrSet1Index20 = 20;
    public static int attrSet12Index5 = 5;
    public static int attrSet28Index4 = 4;
    public static int attrSet31Index23 = 23;
    public static int attrSet1Index22 = 22;
    public static int attrSet12Index6 = 6;
    public static int attrSet20Index0;
    public static int attrSet31Index24 = 24;
    public static int attrSet1Index25 = 25;
    public static int attrSet12Index7 = 7;
    public static int attrSet20Index1 = 1;
    public static int attrSet29Index0;
    public static int attrSet31Index25 = 25;
    public static int attrSet1Index26 = 26;
    public static int attrSet12Index8 = 8;
    public static int attrSet29Index1 = 1;
    public static int attrSet31Index26 = 26;
    public static int attrSet1Index27 = 27;
    public static int attrSet12Index9 = 9;
    public static int attrSet21Index0;
    public static int attrSet29Index2 = 2;
    public static int attrSet31Index27 = 27;
    /**
     * Position 28 is the last one in attrSet1 and holds 2130970060. attrSet5Index5 selects the
     * same value in attrSet5, so one attribute can sit at different positions in different sets.
     */
    public static int attrSet1Index28 = 28;
    public static int attrSet12Index10 = 10;
    public static int attrSet21Index1 = 1;
    public static int attrSet29Index3 = 3;
    public static int attrSet31Index28 = 28;
    public static int attrSet12Index11 = 11;
    public static int attrSet21Index2 = 2;
    public static int attrSet29Index4 = 4;
    public static int attrSet31Index29 = 29;
    public static int attrSet2Index0;
    public static int attrSet12Index12 = 12;
    public static int attrSet21Index3 = 3;
    public static int attrSet29Index5 = 5;
    public static int attrSet12Index13 = 13;
    public static int attrSet21Index4 = 4;
    public static int attrSet29Index6 = 6;
    /**
     * attrSet32 has five entries, with named positions 0 and 4. attrSet32[4] is 2130970015.
     */
    public static int attrSet32Index0;
    public static int attrSet3Index0;
    public static int attrSet12Index14 = 14;
    public static int attrSet21Index5 = 5;
    public static int attrSet29Index7 = 7;
    public static int attrSet32Index4 = 4;
    public static int attrSet12Index15 = 15;
    public static int attrSet29Index8 = 8;
    /**
     * attrSet12[18] is 2130969376, and attrSet12[19] is 2130969465.
     */
    public static int attrSet12Index18 = 18;
    /**
     * attrSet22 has 23 entries, and every position from 0 to 22 has its own field.
     */
    public static int attrSet22Index0;
    public static int attrSet29Index9 = 9;
    public static int attrSet33Index0;
    public static int attrSet5Index0;
    public static int attrSet12Index19 = 19;
    public static int attrSet22Index1 = 1;
    public static int attrSet29Index10 = 10;
    public static int attrSet33Index1 = 1;
    /**
     * Every array here with two or more values lists them in ascending order. Inserting or
     * removing a value shifts every later position, so the index fields that name those positions
     * must be renumbered with it. Otherwise, lookups read a neighbouring attribute.
     */
    public static int[] attrSet1 = {2130968664, 2130968671, 2130968672, 2130969011, 2130969012, 2130969013, 2130969014,
            2130969015, 2130969016, 2130969058, 2130969086, 2130969087, 2130969127, 2130969270, 2130969278, 2130969286,
            2130969287, 2130969291, 2130969320, 2130969346, 2130969486, 2130969638, 2130969701, 2130969724, 2130969725,
            2130969892, 2130969896, 2130970046, 2130970060};
    /**
     * attrSet2 and attrSet3 each hold one value, read through attrSet2Index0 and attrSet3Index0.
     * The value in attrSet2 is also the first entry of attrSet19.
     */
    public static int[] attrSet2 = {16842931};
    public static int[] attrSet3 = {16843071};
    /**
     * attrSet4 and attrSet8 have length 0, and no index field refers to either. Reading any
     * position of them throws ArrayIndexOutOfBoundsException.
     */
    public static int[] attrSet4 = new int[0];
    /**
     * attrSet5 shares five of its six values with attrSet1, but at different positions: 2130969270
     * is attrSet5[3] and attrSet1[13]. Its index fields name every position except 1.
     */
    public static int[] attrSet5 = {2130968664, 2130968671, 2130968883, 2130969270, 2130969896, 2130970060};
    public static int[] attrSet6 = {2130969158, 2130969327};
    public static int[] attrSet7 = {16842994, 2130968743, 2130968747, 2130969473, 2130969474, 2130969634, 2130969815,
            2130969833};
    public static int[] attrSet8 = new int[0];
    public static int[] attrSet9 = {16843033, 2130969861, 2130970043, 2130970044};
    public static int[] attrSet10 = {16843074, 2130970035, 2130970036, 2130970037};
    public static int[] attrSet11 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] attrSet12 = {16842804, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130969104,
            2130969105, 2130969106, 2130969107, 2130969109, 2130969110, 2130969111, 2130969112, 2130969131, 2130969196,
            2130969235, 2130969244, 2130969376, 2130969465, 2130969948, 2130970003};
    /**
     * attrSet13 is the longest array, with 127 values. It contains every AttrIds value except
     * 2130969331; for example, 2130969117 sits at position 66.
     */
    public static int[] attrSet13 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968620, 2130968626, 2130968627, 2130968628, 2130968629, 2130968654, 2130968714, 2130968735, 2130968736,
            2130968737, 2130968738, 2130968739, 2130968751, 2130968752, 2130968828, 2130968839, 2130968897, 2130968903,
            2130968917, 2130968919, 2130968920, 2130968921, 2130968922, 2130968961, 2130968964, 2130968990, 2130969026,
            2130969077, 2130969082, 2130969083, 2130969089, 2130969095, 2130969117, 2130969119, 2130969123, 2130969124,
            2130969126, 2130969286, 2130969312, 2130969469, 2130969470, 2130969471, 2130969472, 2130969475, 2130969476,
            2130969477, 2130969478, 2130969479, 2130969480, 2130969481, 2130969482, 2130969483, 2130969673, 2130969674,
            2130969675, 2130969700, 2130969702, 2130969732, 2130969734, 2130969735, 2130969736, 2130969774, 2130969780,
            2130969782, 2130969783, 2130969848, 2130969849, 2130969910, 2130969971, 2130969973, 2130969974, 2130969975,
            2130969977, 2130969978, 2130969979, 2130969980, 2130969991, 2130969992, 2130970063, 2130970064, 2130970066,
            2130970067, 2130970114, 2130970129, 2130970130, 2130970131, 2130970132, 2130970133, 2130970134, 2130970135,
            2130970136, 2130970137, 2130970138};
    public static int[] attrSet14 = {2130968633};
    public static int[] attrSet15 = {16843016, 2130968825, 2130968826, 2130968827};
    public static int[] attrSet16 = {16843015, 2130968740, 2130968755, 2130968756};
    /**
     * attrSet17, attrSet19, attrSet25 and attrSet27 contain values but have no index fields.
     */
    public static int[] attrSet17 = {2130968648, 2130968649, 2130968692, 2130968896, 2130969108, 2130969251, 2130969847,
            2130970016};
    public static int[] attrSet18 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969087, 2130969092, 2130969552,
            2130969809};
    public static int[] attrSet19 = {16842931, 16842996, 16842997, 16843137};
    public static int[] attrSet20 = {16843436, 16843437};
    public static int[] attrSet21 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] attrSet22 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968635, 2130969010,
            2130969303, 2130969304, 2130969646, 2130969807, 2130970069};
    public static int[] attrSet23 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969721,
            2130969886};
    public static int[] attrSet24 = {16843126, 16843465, 2130969657};
    public static int[] attrSet25 = {2130969872};
    public static int[] attrSet26 = {2130969660, 2130969671};
    public static int[] attrSet27 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968640,
            2130968641, 2130968655, 2130968663, 2130968673, 2130968876, 2130969000, 2130969068, 2130969253, 2130969269,
            2130969277, 2130969307, 2130969378, 2130969729, 2130969730, 2130969771, 2130969772, 2130969773, 2130969891,
            2130969900, 2130970105, 2130970120};
    public static int[] attrSet28 = {16842930, 16843126, 16843131, 16843362, 2130969701};
    public static int[] attrSet29 = {16843044, 16843045, 16843074, 2130969814, 2130969855, 2130969906, 2130969907, 2130969911,
            2130970027, 2130970028, 2130970029, 2130970075, 2130970087, 2130970088};
    /**
     * attrSet30 ends with the same four values as attrSet12. Here they sit at positions 12 to 15,
     * while in attrSet12 they sit at 16, 17, 20 and 21.
     */
    public static int[] attrSet30 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969235, 2130969244, 2130969948, 2130970003};
    /**
     * attrSet31 has thirty entries, with fields for every position except 1. Values 2130969011 to
     * 2130969016 sit at positions 5 to 10 here, but at 3 to 8 in attrSet1.
     */
    public static int[] attrSet31 = {16842927, 16843072, 2130968741, 2130968884, 2130968885, 2130969011, 2130969012,
            2130969013, 2130969014, 2130969015, 2130969016, 2130969486, 2130969488, 2130969543, 2130969570, 2130969635,
            2130969636, 2130969701, 2130969892, 2130969894, 2130969895, 2130970046, 2130970050, 2130970051, 2130970052,
            2130970053, 2130970054, 2130970055, 2130970057, 2130970058};
    public static int[] attrSet32 = {16842752, 16842970, 2130969662, 2130969669, 2130970015};
    public static int[] attrSet33 = {16842964, 2130968673, 2130968674};
    /**
     * attrSet34 has three entries, each named by one of attrSet34Index0 to attrSet34Index2.
     */
    public static int[] attrSet34 = {16842960, 16842994, 16842995};

}
