package app.ids;

/**
 * Non-final static ids. Within each group the values rise with the letter.
 */
public abstract class AttrIds {
    public static int attrBigA = 2130969093;
    public static int attrBigB = 2130969331;
    public static int attrBigC = 2130969484;
    public static int attrBigD = 2130969485;
    public static int attrBigE = 2130969555;
    public static int attrBigF = 2130969782;
    public static int attrBigG = 2130969783;
    public static int attrBigH = 2130969877;
    public static int attrBigI = 2130970042;
    /**
     * Every attrBig value is larger than every value in this plain group, so the two groups do not
     * interleave.
     */
    public static int attrA = 2130968614;
    public static int attrB = 2130968615;
    public static int attrC = 2130968616;
    public static int attrD = 2130968665;
    public static int attrE = 2130968899;
    public static int attrF = 2130968901;
    public static int attrG = 2130968904;
    public static int attrH = 2130968905;
    public static int attrI = 2130968909;
    public static int attrJ = 2130968910;
    public static int attrK = 2130968911;
    public static int attrL = 2130968912;
    public static int attrM = 2130968925;
    public static int attrN = 2130968927;
    public static int attrO = 2130968928;
    public static int attrP = 2130968930;
    public static int attrQ = 2130968931;
    public static int attrR = 2130968932;
    public static int attrS = 2130968933;
    public static int attrT = 2130968935;
    public static int attrU = 2130968961;
    public static int attrV = 2130968964;
    public static int attrW = 2130968973;
    public static int attrX = 2130968989;
    public static int attrY = 2130969082;
    public static int attrZ = 2130969088;
}
