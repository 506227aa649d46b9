/*
 * Static final values shared across the app, with no behavior of their own. Most arrays are read
 * by position, and several come in sets of equal length that must keep the same order: category
 * names, descriptions and icons; sports and style sizes; activity levels and factors; nutrients
 * and units. TipLists uses the category arrays as its group list and the Calculators order to
 * derive child ids. The remaining strings hold key names, message text, HTML fragments and file
 * names.
 */
package com.elrivio.android.healthdblite;

public class ht_const {
	public static final String URI_NOTEDB_PRVD = "com.elrivio.android.healthdblite.notedb1provider";
	
	/**
	 * These are fixed index values with no names for 5, 7 and 8. Each stands on its own number,
	 * not on declaration order.
	 */
	public static final int KEY_ID = 0;
	public static final int KEY_QID = 1;
	public static final int KEY_Q = 2;
	public static final int KEY_ANS = 3;
	public static final int KEY_GROUP = 4;
	public static final int KEY_KWORD = 6;
	public static final int KEY_CALC = 9;
	/**
	 * The menu ids 1 to 5 are distinct, so a handler can tell the items apart by id alone.
	 */
	public static final int MENU_HOME = 1;
	public static final int MENU_SEARCH = 2;
	public static final int MENU_FAVORITES = 3;
	public static final int MENU_PREFERENCE = 4;
	public static final int MENU_TTS = 5;

	public static final int TTS_REMIND = 7;
	
	/**
	 * The font sizes are listed out of order. By value they run SMALL 14, MID 18, LARGE 20, XL 24.
	 */
	public static final int LARGE_FONT = 20;
	public static final int MID_FONT = 18;
	public static final int SMALL_FONT = 14;
	public static final int XL_FONT = 24;
	
    public static final int CALC_JMP_OFFSET = 30;
    public static final int TIP_NUM_OFF = 0;
	
    /**
     * The keywords are all lowercase and stored in ascending String.compareTo order, for example
     * "beta brain wave" before "beta-carotene" because a space sorts before a hyphen. Insert new
     * entries at their sorted position to keep that property.
     */
    static final String[] Keyword_Lists = {
    	"acetaminophen",
    	"acne",
    	"advil",
    	"air condition", 
    	"air freshener",
    	"air quality", 
    	"ala", 
    	"alcohol", 
    	"allergic rhinitis", 
    	"allergy", 
    	"aloe", 
    	"alpha brain wave", 
    	"aluminum foil", 
    	"anabolic steroid",
    	"anaphylaxis",
    	"antacid", 
    	"antibiotic resistance",
    	"antibiotics", 
    	"antidepressant", 
    	"antioxidant", 
    	"aspartame", 
    	"aspirin", 
    	"avocado", 
    	"back pain", 
    	"bald", 
    	"banana", 
    	"beef", 
    	"bert",
    	"beta brain wave", 
    	"beta-carotene", 
    	"bipolar disorder",
    	"blister", 
    	"blood pressure", 
    	"blood type", 
    	"bmi", 
    	"bone", 
    	"bottled water", 
    	"brain", 
    	"brain waves", 
    	"breakfast", 
    	"breast cancer", 
    	"breast self-examination", 
    	"broccoli", 
    	"burn", 
    	"caffeine", 
    	"calcium", 
    	"calories", 
    	"cancer", 
    	"carbohydrates", 
    	"carrot", 
    	"cavity", 
    	"cell phone", 
    	"chest pain", 
    	"chi", 
    	"cholesterol", 
    	"circadian rhythm", 
    	"cocoa", 
    	"coffee", 
    	"cola", 
    	"cold", 
    	"collagen", 
    	"constipation", 
    	"coq10", 
    	"cox-1", 
    	"cox-2", 
    	"cramp", 
    	"cranberries", 
    	"cucumber", 
    	"cvs", 
    	"cycling", 
    	"dairy", 
    	"dandruff",
    	"deep breathing", 
    	"depression", 
    	"dha", 
    	"diet soda", 
    	"dietary fiber", 
    	"dietary reference intakes", 
    	"dressing oil", 
    	"ear", 
    	"eeg", 
    	"egg", 
    	"elastin", 
    	"epa", 
    	"exercise", 
    	"eye",
    	"fat", 
    	"fiber", 
    	"fish", 
    	"fish oil", 
    	"folic acid", 
    	"food pyramid", 
    	"footwear", 
    	"fruit", 
    	"gerd",
    	"grain", 
    	"gred",
    	"green building material", 
    	"green tea", 
    	"grill", 
    	"hair", 
    	"hangover", 
    	"hay fever", 
    	"hdl", 
    	"headache", 
    	"hearburn", 
    	"heart", 
    	"heart attack", 
    	"heartburn", 
    	"hypertension",
    	"hypothyroidism",
    	"ibuprofen", 
    	"immune", 
    	"immune system", 
    	"infection", 
    	"jet lag", 
    	"jogging", 
    	"ketorolac", 
    	"laptop", 
    	"laxative", 
    	"ldl", 
    	"liver", 
    	"lose weight",
    	"low-carb diet",
    	"lutein", 
    	"lycopene", 
    	"major depressive disorder", 
    	"mammogram", 
    	"manicure", 
    	"melatonin", 
    	"menopause", 
    	"menstrual cycle", 
    	"menstruation", 
    	"mercury", 
    	"microwave", 
    	"migraine", 
    	"milk", 
    	"mole", 
    	"mono-unsaturated fats", 
    	"mufas", 
    	"muscle", 
    	"nail", 
    	"naproxen",
    	"non-stick cookware",
    	"norepinephrine", 
    	"nose", 
    	"nsaid", 
    	"nutrasweet", 
    	"oil", 
    	"omega-3",
    	"omega-6",
    	"organic food", 
    	"osteoporosis", 
    	"otc", 
    	"ozone layer", 
    	"pain", 
    	"painkiller", 
    	"peanut",
    	"percent daily values", 
    	"pesticide",
    	"phenylketonuria", 
    	"plastic",
    	"pms", 
    	"polyunsaturated fats", 
    	"posture", 
    	"potassium", 
    	"potato", 
    	"pregnancy", 
    	"prescription drug", 
    	"protein", 
    	"prozac", 
    	"raw sprout", 
    	"rda", 
    	"rdi", 
    	"reuse", 
    	"rooibos", 
    	"running", 
    	"salad oil", 
    	"salmon", 
    	"saturated fat", 
    	"selenium", 
    	"serotonin", 
    	"sex", 
    	"sick building syndrome", 
    	"sit", 
    	"skin", 
    	"sleep", 
    	"snoring", 
    	"snri", 
    	"spinach", 
    	"sport",
    	"ssri",
    	"stand", 
    	"steroid", 
    	"stomach", 
    	"stress", 
    	"stretch", 
    	"stroke", 
    	"sugar", 
    	"sunburn",
    	"swimming", 
    	"tap water", 
    	"tea", 
    	"teeth grinding", 
    	"teflon",
    	"testosterone", 
    	"tomato", 
    	"trans fat", 
    	"tylenol", 
    	"ulcer", 
    	"urinary tract infection",
    	"uti",
    	"uv",
    	"vegetables",
    	"vitamin a",
    	"vitamin b12",
    	"vitamin b6",
    	"vitamin c", 
    	"vitamin d",
    	"vitamin e",
    	"vitamin k", 
    	"walk", 
    	"walnut", 
    	"water", 
    	"wax", 
    	"wine", 
    	"wrinkle", 
    	"x-ray", 
    	"xylitol", 
    	"yeast infection",
    	"zinc", 
    	"zoloft"

	};	
	
    /**
     * The index is the group position in TipLists, and there are thirteen entries. Index 0 is
     * filled from Calculators, not the database. Every other name is compared exactly with col_5
     * in the HealthTips query, so editing a name changes which rows its group lists.
     */
    static final String[] Categorys = {                 //ID
    	"Health Calculators",                           //0
    	"Daily Supplement",                             //1
    	"Food Nutrition",                               //2
    	"Health Condition",                             //3
    	"Wellness",                                     //4
    	"Living",                                       //5
    	"Medicine",                                     //6
    	"Exercise",                                     //7
    	"Fitness",                                      //8
    	"Our Body",                                     //9
    	"Quick Aid",                                    //10
    	"Proper Posture",                               //11
    	"Chinese wellness"                              //12
    	};
    
    /**
     * Holds thirteen descriptions in the same order as Categorys, shown as each group's second
     * line. The ID comments tie each one to its category.
     */
    static final String[] Group_descs = {                                  //ID
        	"Useful Calculators (e.g. BMI...) for your Health",            //0
        	"Useful tips for everyday Supplement",                         //1
        	"Useful tips for everyday Food & Nutrition",                   //2
        	"Useful tips for Health Condition & Disease",                  //3
        	"Useful tips to improve our Wellness",                         //4
        	"Useful tips to improve everyday Living",                      //5
        	"Useful tips for common Medicine",                             //6
        	"Useful tips for Exercise right",                              //7
        	"Useful tips for Fitness",                                     //8
        	"Useful tips for Our Body",                                    //9
        	"Useful tips to provide Quick-Aid Health suggestions ",        //10
        	"Useful tips to get right Posture",                            //11
        	"Useful tips from ancient Chinese health care wisdoms"         //12
    };
    
    /**
     * Holds thirteen drawables in Categorys order, and TipLists sets group i's icon from entry i.
     * A missing entry throws ArrayIndexOutOfBoundsException when that group is built.
     */
    static final int[] GroupImages = {
    	R.drawable.calc_btn_cr,
    	R.drawable.daily_supplement,
    	R.drawable.food_nutrition,
    	R.drawable.health_condition,
    	R.drawable.wellness,
    	R.drawable.living,
    	R.drawable.medicine,
    	R.drawable.exercise,
    	R.drawable.fitness,
    	R.drawable.our_body,
    	R.drawable.quick_aid,
    	R.drawable.posture,
    	R.drawable.tcm
    };

    /**
     * TipLists gives entry j the child id j+1000, and its click switch maps 1000 to 1003 to
     * Calc_BMI, Calc_SportBurn, Calc_AMRCalorie and Calc_RDA in that order. Reordering here
     * changes which activity each label opens, and a fifth entry would get id 1004, which needs
     * its own case there.
     */
    static final String[] Calculators = {
    	"BMI Calculator",
    	"Calorie Burn Calculator",
    	"Daily Calorie Calculator",
    	"Daily Nutrient (RDA) Calculator"
    	};

    /**
     * Lists eleven sports, the same count as Style_Sizes, so the two line up by index.
     */
    static final String[] Sport_Lists = {
    	"Aerobics",
    	"Ballroom dancing",
    	"Basketball",
    	"Cycling",
    	"Golf",
    	"Running",
    	"Skiing",
    	"Swimming ",
    	"Tennis",
    	"Walking",
    	"Yoga"
    	};

    /**
     * Holds eleven counts, each between 1 and 6, all below MAX_STYLE_SIZE (8).
     */
    static final int[] Style_Sizes = {
    	4,
    	2,
    	2,
    	6,
    	2,
    	2,
    	1,
    	2,
    	1,
    	3,
    	1
    	};

    /**
     * The trailing numbers count from 1 while array indexes start at 0, so level n sits at index
     * n-1. "Moderately active" is at index 2.
     */
    static final String[] Activity_Level = {
    	"Little or no exercise",                       //1
    	"Lightly active (1-3 days/week exercise)",     //2
    	"Moderately active (3-5 days/week exercise)",  //3
    	"Very active (6-7 days/week exercise)",        //4
    	"Extra active (6-7 days/week hard exercise)"   //5
    	};

    /**
     * Holds five factors aligned with Activity_Level by index, rising from 1.2 to 1.9. Index 2
     * gives 1.55 for "Moderately active".
     */
    static final double[] Activity_Factor = {
    	1.2,                       //1
    	1.375,                     //2
    	1.55,                      //3
    	1.725,                     //4
    	1.9                        //5
    	};

    /**
     * Lists twenty-nine nutrient names, and Nutrients_Unit holds the unit for each at the same
     * index.
     */
    static final String[] Nutrients = {
    	"Vitamin A",
    	"Vitamin C",
    	"Vitamin D",
    	"Vitamin E",
    	"Vitamin K",
    	"Thiamin (B1)",
    	"Riboflavin (B2)",
    	"Niacin (B3)",
    	"Vitamin B6",
    	"Folate (B9)",
    	"Vitamin B12",
    	"Pantothenic Acid (B5)",
    	"Biotin (B7)",
    	"Choline",
    	"Calcium",
    	"Chromium",
    	"Copper",
    	"Fluoride",
    	"Iodine",
    	"Iron",
    	"Magnesium",
    	"Manganese",
    	"Molybdenum",
    	"Phosphorus",
    	"Selenium",
    	"Zinc",
    	"Potass-ium",
    	"Sodium",
    	"Chloride"
    	};

    /**
     * Holds twenty-nine units aligned with Nutrients. Vitamin A at index 0 pairs with "ug",
     * Calcium at index 14 with "mg", and the last three names with "g".
     */
    static final String[] Nutrients_Unit = {
    	"ug",
    	"mg",
    	"ug",
    	"mg",
    	"ug",
    	"mg",
    	"mg",
    	"mg",
    	"mg",
    	"ug",
    	"ug",
    	"mg",
    	"ug",
    	"mg",
    	"mg",
    	"ug",
    	"ug",
    	"mg",
    	"ug",
    	"mg",
    	"mg",
    	"mg",
    	"ug",
    	"mg",
    	"ug",
    	"mg",
    	"g",
    	"g",
    	"g"
    	};
    
	/**
	 * Sunday is index 0, so a java.util.Calendar DAY_OF_WEEK value, where SUNDAY is 1, needs 1
	 * subtracted before indexing.
	 */
	public static final String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	/**
	 * January is index 0, which matches java.util.Calendar MONTH values directly.
	 */
	public static final String[] strMonths = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	
    public static final String FONT_SIZER_BTN =
        "<INPUT type=\"image\" id=\"font-size-inc\" " +
        "src=\"file:///android_res/drawable/fontsizer_inc.png\" alt=\"Font Up\" " +
        "align=\"right\" onclick=\"changeFontSizeMulti('inc')\">" +
        "<INPUT type=\"image\" id=\"font-size-dec\" " +
        "src=\"file:///android_res/drawable/fontsizer_dec.png\" alt=\"Font Down\" " +
        "align=\"right\" onclick=\"changeFontSizeMulti('dec')\">"
        ;
	
    /**
     * Opens a font tag without closing it, so the text that follows needs its own closing font
     * tag.
     */
    public static final String GREEN1 =  "<font color=#41A317>"; 

    public static final int MAX_STYLE_SIZE = 8;
    public static final int WEIGHT_LOW = 130;
    public static final int WEIGHT_HIGH = 205;
	/**
	 * FEATURE_LOCKED_TEXT below embeds FREE_LIMIT, so changing FREE_LIMIT updates the message.
	 * FREE_LIMIT2 is a separate value and does not appear in either text.
	 */
	public static final int FREE_LIMIT = 10;
	public static final int FREE_LIMIT2 = 10;
	public static final String FEATURE_LOCKED_TEXT = "Thanks for trying this APP.\nSorry, this feature is locked now. It can only be used "+FREE_LIMIT+" times in free version.\nDo you want to upgrade to full version for USD$1.99?";
	public static final String FEATURE_LOCKED_TEXT2 = "Thanks for trying this APP. Do you want to upgrade to full version for USD$1.99?";
	public static final String LIST_EMPTY_TEXT = "No Favorite Tip\nSelected Yet.";
	public static final String Q_SAVE_USER_INFO = "Do You want to save the informations you typed for future use?";
    
    public static final int PRODUCT_ID = 1;
    
	/**
	 * These are names for stored settings, and every SHARED_MSG value differs from the others. Two
	 * constants sharing a value would read and write the same entry.
	 */
	public static final String SETTING_PREF = "SETTING_Pref";
	public static final String SHARED_MSG1 = "AlertHour";
	public static final String SHARED_MSG2 = "AlertMin";
	public static final String SHARED_MSG3 = "AlertSet";
	public static final String SHARED_MSG4 = "FontSize";
	public static final String SHARED_MSG5 = "InitDone";
	public static final String SHARED_MSG6 = "OrientationChange";
	public static final String SHARED_MSG7 = "DbPtr";
	public static final String SHARED_MSG8 = "AutoUpdate";
    public static final String SHARED_MSG10 = "User_Sex";
    public static final String SHARED_MSG11 = "User_Age";
    public static final String SHARED_MSG12 = "User_Weight";
    public static final String SHARED_MSG13 = "User_Height";
    public static final String SHARED_MSG14 = "User_UnitEng";
    public static final String SHARED_MSG1A = "User_Registered";
    public static final String SHARED_MSG1B = "User_ID";
    public static final String SHARED_MSG1C = "User_PW";
	public static final String SHARED_MSG20 = "Record_TopTip";
	public static final String SHARED_MSG30 = "DB_Version";
	public static final String SHARED_MSG31 = "Customer";
    public static final String SHARED_MSG32 = "DailyTip_Date"; // Last DailyTip Displayed
	public static final String SHARED_MSG33 = "DailyTip_Ptr";
    public static final String SHARED_MSG34 = "Search_Count";  // How many Searches done
    public static final String SHARED_MSG35 = "Calc_Count";	   // How many calculations done
    public static final String SHARED_MSG36 = "Latest_DBFilename";
	public static final String SHARED_MSG37 = "TTS_Installed";
	public static final String SHARED_MSG38 = "TTS_Count";	// How many times TTS been used
	public static final String SHARED_MSG39 = "TTS_Remind_Count";
	
	/**
	 * These are compile-time boolean constants, so javac can drop code guarded by an if on a false
	 * value.
	 */
	public static final boolean netAccessOn = true;
	public static final boolean authOn = true;
	public static final boolean netUpdateOn = true;
	
	public static final String DB_FN_INIT = "icare.0_05.db";
	
    public static final boolean EMAIL_SEND_HTML = false;
    /**
     * This market: URI points to the package com.elrivio.android.healthdb, which differs from this
     * app's own healthdblite package.
     */
    public static final String ANDROID_MKT = "market://details?id=com.elrivio.android.healthdb";
}
