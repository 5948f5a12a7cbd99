package it.jalteno.PillReminderLite.resources;

/**
 * Each constant is an aapt resource ID for an attribute, in the standard 0xPPTTEEEE layout:
 * package byte, type byte, then a 16-bit entry index.
 */
public final class Attr {


    // aapt resource value: 0x7f010000
    public static  final int ABItemColor = 0x7f010000;

    // aapt resource value: 0x7f010001
    public static  final int ButtonColorSelector = 0x7f010001;

    // aapt resource value: 0x7f010002
    public static  final int DialogBodyBorder = 0x7f010002;

    // aapt resource value: 0x7f010003
    public static  final int LogHeaderFooterBackground = 0x7f010003;

    // aapt resource value: 0x7f010004
    public static  final int MyNDBackground = 0x7f010004;

    // aapt resource value: 0x7f010005
    public static  final int MyNDHeaderSeparatorColor = 0x7f010005;

    // aapt resource value: 0x7f010006
    public static  final int MyNDItemColor = 0x7f010006;

    // aapt resource value: 0x7f010007
    public static  final int ProgressBarDrawable = 0x7f010007;

    // aapt resource value: 0x7f010008
    public static  final int ThemeCustomCategoryBorder = 0x7f010008;

    // aapt resource value: 0x7f010009
    public static  final int ThemeCustomCategoryHeaderStyle = 0x7f010009;

    // aapt resource value: 0x7f01000a
    public static  final int ThemeCustomCategoryOverview = 0x7f01000a;

    // aapt resource value: 0x7f01000b
    public static  final int ThemeCustomCategorySubHeaderBorder = 0x7f01000b;

    // aapt resource value: 0x7f01000c
    public static  final int ToolbarPopupStyle = 0x7f01000c;

    // aapt resource value: 0x7f01000d
    public static  final int WindowBackground = 0x7f01000d;

    // aapt resource value: 0x7f01000e
    public static  final int centered = 0x7f01000e;

    // aapt resource value: 0x7f01000f
    public static  final int colorAccentSelector = 0x7f01000f;

    // aapt resource value: 0x7f010010
    public static  final int drawerArrowStyle = 0x7f010010;

    // aapt resource value: 0x7f010011
    public static  final int height = 0x7f010011;

    // aapt resource value: 0x7f010012
    public static  final int isLightTheme = 0x7f010012;

    // aapt resource value: 0x7f010013
    public static  final int selectedColor = 0x7f010013;

    // aapt resource value: 0x7f010014
    public static  final int strokeWidth = 0x7f010014;

    // aapt resource value: 0x7f010015
    public static  final int title = 0x7f010015;

    // aapt resource value: 0x7f010016
    public static  final int unselectedColor = 0x7f010016;

    // aapt resource value: 0x7f010017
    public static  final int navigationMode = 0x7f010017;

    // aapt resource value: 0x7f010018
    public static  final int displayOptions = 0x7f010018;

    // aapt resource value: 0x7f010019
    public static  final int subtitle = 0x7f010019;

    // aapt resource value: 0x7f01001a
    public static  final int titleTextStyle = 0x7f01001a;

    // aapt resource value: 0x7f01001b
    public static  final int subtitleTextStyle = 0x7f01001b;

    // aapt resource value: 0x7f01001c
    public static  final int icon = 0x7f01001c;

    // aapt resource value: 0x7f01001d
    public static  final int logo = 0x7f01001d;

    // aapt resource value: 0x7f01001e
    public static  final int divider = 0x7f01001e;

    // aapt resource value: 0x7f01001f
    public static  final int background = 0x7f01001f;

    // aapt resource value: 0x7f010020
    public static  final int backgroundStacked = 0x7f010020;

    // aapt resource value: 0x7f010021
    public static  final int backgroundSplit = 0x7f010021;

    // aapt resource value: 0x7f010022
    public static  final int customNavigationLayout = 0x7f010022;

    // aapt resource value: 0x7f010023
    public static  final int homeLayout = 0x7f010023;

    // aapt resource value: 0x7f010024
    public static  final int progressBarStyle = 0x7f010024;

    // aapt resource value: 0x7f010025
    public static  final int indeterminateProgressStyle = 0x7f010025;

    // aapt resource value: 0x7f010026
    public static  final int progressBarPadding = 0x7f010026;

    // aapt resource value: 0x7f010027
    public static  final int itemPadding = 0x7f010027;

    // aapt resource value: 0x7f010028
    public static  final int hideOnContentScroll = 0x7f010028;

    // aapt resource value: 0x7f010029
    public static  final int contentInsetStart = 0x7f010029;

    // aapt resource value: 0x7f01002a
    public static  final int contentInsetEnd = 0x7f01002a;

    // aapt resource value: 0x7f01002b
    public static  final int contentInsetLeft = 0x7f01002b;

    // aapt resource value: 0x7f01002c
    public static  final int contentInsetRight = 0x7f01002c;

    // aapt resource value: 0x7f01002d
    public static  final int elevation = 0x7f01002d;

    // aapt resource value: 0x7f01002e
    public static  final int popupTheme = 0x7f01002e;

    // aapt resource value: 0x7f01002f
    public static  final int closeItemLayout = 0x7f01002f;

    // aapt resource value: 0x7f010030
    public static  final int initialActivityCount = 0x7f010030;

    // aapt resource value: 0x7f010031
    public static  final int expandActivityOverflowButtonDrawable = 0x7f010031;

    // aapt resource value: 0x7f010035
    public static  final int buttonPanelSideLayout = 0x7f010035;

    // aapt resource value: 0x7f010036
    public static  final int listLayout = 0x7f010036;

    // aapt resource value: 0x7f010037
    public static  final int multiChoiceItemLayout = 0x7f010037;

    // aapt resource value: 0x7f010038
    public static  final int singleChoiceItemLayout = 0x7f010038;

    // aapt resource value: 0x7f010039
    public static  final int listItemLayout = 0x7f010039;

    // aapt resource value: 0x7f01003d
    public static  final int textAllCaps = 0x7f01003d;

    // aapt resource value: 0x7f01003e
    public static  final int allowStacking = 0x7f01003e;

    // aapt resource value: 0x7f01003f
    public static  final int fillColor = 0x7f01003f;

    // aapt resource value: 0x7f010040
    public static  final int pageColor = 0x7f010040;

    // aapt resource value: 0x7f010041
    public static  final int radius = 0x7f010041;

    // aapt resource value: 0x7f010042
    public static  final int snap = 0x7f010042;

    // aapt resource value: 0x7f010043
    public static  final int strokeColor = 0x7f010043;

    // aapt resource value: 0x7f010053
    public static  final int buttonTint = 0x7f010053;

    // aapt resource value: 0x7f010054
    public static  final int buttonTintMode = 0x7f010054;

    // aapt resource value: 0x7f01005b
    public static  final int color = 0x7f01005b;

    // aapt resource value: 0x7f01005c
    public static  final int spinBars = 0x7f01005c;

    // aapt resource value: 0x7f01005d
    public static  final int drawableSize = 0x7f01005d;

    // aapt resource value: 0x7f01005e
    public static  final int gapBetweenBars = 0x7f01005e;

    // aapt resource value: 0x7f01005f
    public static  final int arrowHeadLength = 0x7f01005f;

    // aapt resource value: 0x7f010060
    public static  final int arrowShaftLength = 0x7f010060;

    // aapt resource value: 0x7f010061
    public static  final int barLength = 0x7f010061;

    // aapt resource value: 0x7f010062
    public static  final int thickness = 0x7f010062;

    // aapt resource value: 0x7f010068
    public static  final int lineWidth = 0x7f010068;

    // aapt resource value: 0x7f010069
    public static  final int gapWidth = 0x7f010069;

    // aapt resource value: 0x7f01006a
    public static  final int measureWithLargestChild = 0x7f01006a;

    // aapt resource value: 0x7f01006b
    public static  final int showDividers = 0x7f01006b;

    // aapt resource value: 0x7f01006c
    public static  final int dividerPadding = 0x7f01006c;

    // aapt resource value: 0x7f010070
    public static  final int showAsAction = 0x7f010070;

    // aapt resource value: 0x7f010071
    public static  final int actionLayout = 0x7f010071;

    // aapt resource value: 0x7f010072
    public static  final int actionViewClass = 0x7f010072;

    // aapt resource value: 0x7f010073
    public static  final int actionProviderClass = 0x7f010073;

    // aapt resource value: 0x7f010074
    public static  final int preserveIconSpacing = 0x7f010074;

    // aapt resource value: 0x7f010092
    public static  final int overlapAnchor = 0x7f010092;

    // aapt resource value: 0x7f010093
    public static  final int state_above_anchor = 0x7f010093;

    // aapt resource value: 0x7f01009a
    public static  final int layout = 0x7f01009a;

    // aapt resource value: 0x7f01009b
    public static  final int iconifiedByDefault = 0x7f01009b;

    // aapt resource value: 0x7f01009c
    public static  final int queryHint = 0x7f01009c;

    // aapt resource value: 0x7f01009d
    public static  final int defaultQueryHint = 0x7f01009d;

    // aapt resource value: 0x7f01009e
    public static  final int closeIcon = 0x7f01009e;

    // aapt resource value: 0x7f01009f
    public static  final int goIcon = 0x7f01009f;

    // aapt resource value: 0x7f0100a0
    public static  final int searchIcon = 0x7f0100a0;

    // aapt resource value: 0x7f0100a1
    public static  final int searchHintIcon = 0x7f0100a1;

    // aapt resource value: 0x7f0100a2
    public static  final int voiceIcon = 0x7f0100a2;

    // aapt resource value: 0x7f0100a3
    public static  final int commitIcon = 0x7f0100a3;

    // aapt resource value: 0x7f0100a4
    public static  final int suggestionRowLayout = 0x7f0100a4;

    // aapt resource value: 0x7f0100a5
    public static  final int queryBackground = 0x7f0100a5;

    // aapt resource value: 0x7f0100a6
    public static  final int submitBackground = 0x7f0100a6;

    // aapt resource value: 0x7f0100a8
    public static  final int track = 0x7f0100a8;

    // aapt resource value: 0x7f0100a9
    public static  final int thumbTextPadding = 0x7f0100a9;

    // aapt resource value: 0x7f0100aa
    public static  final int switchTextAppearance = 0x7f0100aa;

    // aapt resource value: 0x7f0100ab
    public static  final int switchMinWidth = 0x7f0100ab;

    // aapt resource value: 0x7f0100ac
    public static  final int switchPadding = 0x7f0100ac;

    // aapt resource value: 0x7f0100ad
    public static  final int splitTrack = 0x7f0100ad;

    // aapt resource value: 0x7f0100ae
    public static  final int showText = 0x7f0100ae;

    // aapt resource value: 0x7f0100c7
    public static  final int windowActionBar = 0x7f0100c7;

    // aapt resource value: 0x7f0100c8
    public static  final int windowNoTitle = 0x7f0100c8;

    // aapt resource value: 0x7f0100c9
    public static  final int windowActionBarOverlay = 0x7f0100c9;

    // aapt resource value: 0x7f0100ca
    public static  final int windowActionModeOverlay = 0x7f0100ca;

    // aapt resource value: 0x7f0100cb
    public static  final int windowFixedWidthMajor = 0x7f0100cb;

    // aapt resource value: 0x7f0100cc
    public static  final int windowFixedHeightMinor = 0x7f0100cc;

    // aapt resource value: 0x7f0100cd
    public static  final int windowFixedWidthMinor = 0x7f0100cd;

    // aapt resource value: 0x7f0100ce
    public static  final int windowFixedHeightMajor = 0x7f0100ce;

    // aapt resource value: 0x7f0100cf
    public static  final int windowMinWidthMajor = 0x7f0100cf;

    // aapt resource value: 0x7f0100d0
    public static  final int windowMinWidthMinor = 0x7f0100d0;

    // aapt resource value: 0x7f0100d1
    public static  final int actionBarTabStyle = 0x7f0100d1;

    // aapt resource value: 0x7f0100d2
    public static  final int actionBarTabBarStyle = 0x7f0100d2;

    // aapt resource value: 0x7f0100d3
    public static  final int actionBarTabTextStyle = 0x7f0100d3;

    // aapt resource value: 0x7f0100d4
    public static  final int actionOverflowButtonStyle = 0x7f0100d4;

    // aapt resource value: 0x7f0100d5
    public static  final int actionOverflowMenuStyle = 0x7f0100d5;

    // aapt resource value: 0x7f0100d6
    public static  final int actionBarPopupTheme = 0x7f0100d6;

    // aapt resource value: 0x7f0100d7
    public static  final int actionBarStyle = 0x7f0100d7;

    // aapt resource value: 0x7f0100d8
    public static  final int actionBarSplitStyle = 0x7f0100d8;

    // aapt resource value: 0x7f0100d9
    public static  final int actionBarTheme = 0x7f0100d9;

    // aapt resource value: 0x7f0100da
    public static  final int actionBarWidgetTheme = 0x7f0100da;

    // aapt resource value: 0x7f0100db
    public static  final int actionBarSize = 0x7f0100db;

    // aapt resource value: 0x7f0100dc
    public static  final int actionBarDivider = 0x7f0100dc;

    // aapt resource value: 0x7f0100dd
    public static  final int actionBarItemBackground = 0x7f0100dd;

    // aapt resource value: 0x7f0100de
    public static  final int actionMenuTextAppearance = 0x7f0100de;

    // aapt resource value: 0x7f0100df
    public static  final int actionMenuTextColor = 0x7f0100df;

    // aapt resource value: 0x7f0100e0
    public static  final int actionModeStyle = 0x7f0100e0;

    // aapt resource value: 0x7f0100e1
    public static  final int actionModeCloseButtonStyle = 0x7f0100e1;

    // aapt resource value: 0x7f0100e2
    public static  final int actionModeBackground = 0x7f0100e2;

    // aapt resource value: 0x7f0100e3
    public static  final int actionModeSplitBackground = 0x7f0100e3;

    // aapt resource value: 0x7f0100e4
    public static  final int actionModeCloseDrawable = 0x7f0100e4;

    // aapt resource value: 0x7f0100e5
    public static  final int actionModeCutDrawable = 0x7f0100e5;

    // aapt resource value: 0x7f0100e6
    public static  final int actionModeCopyDrawable = 0x7f0100e6;

    // aapt resource value: 0x7f0100e7
    public static  final int actionModePasteDrawable = 0x7f0100e7;

    // aapt resource value: 0x7f0100e8
    public static  final int actionModeSelectAllDrawable = 0x7f0100e8;

    // aapt resource value: 0x7f0100e9
    public static  final int actionModeShareDrawable = 0x7f0100e9;

    // aapt resource value: 0x7f0100ea
    public static  final int actionModeFindDrawable = 0x7f0100ea;

    // aapt resource value: 0x7f0100eb
    public static  final int actionModeWebSearchDrawable = 0x7f0100eb;

    // aapt resource value: 0x7f0100ec
    public static  final int actionModePopupWindowStyle = 0x7f0100ec;

    // aapt resource value: 0x7f0100ed
    public static  final int textAppearanceLargePopupMenu = 0x7f0100ed;

    // aapt resource value: 0x7f0100ee
    public static  final int textAppearanceSmallPopupMenu = 0x7f0100ee;

    // aapt resource value: 0x7f0100ef
    public static  final int dialogTheme = 0x7f0100ef;

    // aapt resource value: 0x7f0100f0
    public static  final int dialogPreferredPadding = 0x7f0100f0;

    // aapt resource value: 0x7f0100f1
    public static  final int listDividerAlertDialog = 0x7f0100f1;

    // aapt resource value: 0x7f0100f2
    public static  final int actionDropDownStyle = 0x7f0100f2;

    // aapt resource value: 0x7f0100f3
    public static  final int dropdownListPreferredItemHeight = 0x7f0100f3;

    // aapt resource value: 0x7f0100f4
    public static  final int spinnerDropDownItemStyle = 0x7f0100f4;

    // aapt resource value: 0x7f0100f5
    public static  final int homeAsUpIndicator = 0x7f0100f5;

    // aapt resource value: 0x7f0100f6
    public static  final int actionButtonStyle = 0x7f0100f6;

    // aapt resource value: 0x7f0100f7
    public static  final int buttonBarStyle = 0x7f0100f7;

    // aapt resource value: 0x7f0100f8
    public static  final int buttonBarButtonStyle = 0x7f0100f8;

    // aapt resource value: 0x7f0100f9
    public static  final int selectableItemBackground = 0x7f0100f9;

    // aapt resource value: 0x7f0100fa
    public static  final int selectableItemBackgroundBorderless = 0x7f0100fa;

    // aapt resource value: 0x7f0100fb
    public static  final int borderlessButtonStyle = 0x7f0100fb;

    // aapt resource value: 0x7f0100fc
    public static  final int dividerVertical = 0x7f0100fc;

    // aapt resource value: 0x7f0100fd
    public static  final int dividerHorizontal = 0x7f0100fd;

    // aapt resource value: 0x7f0100fe
    public static  final int activityChooserViewStyle = 0x7f0100fe;

    // aapt resource value: 0x7f0100ff
    public static  final int toolbarStyle = 0x7f0100ff;

    // aapt resource value: 0x7f010100
    public static  final int toolbarNavigationButtonStyle = 0x7f010100;

    // aapt resource value: 0x7f010101
    public static  final int popupMenuStyle = 0x7f010101;

    // aapt resource value: 0x7f010102
    public static  final int popupWindowStyle = 0x7f010102;

    // aapt resource value: 0x7f010103
    public static  final int editTextColor = 0x7f010103;

    // aapt resource value: 0x7f010104
    public static  final int editTextBackground = 0x7f010104;

    // aapt resource value: 0x7f010105
    public static  final int imageButtonStyle = 0x7f010105;

    // aapt resource value: 0x7f010106
    public static  final int textAppearanceSearchResultTitle = 0x7f010106;

    // aapt resource value: 0x7f010107
    public static  final int textAppearanceSearchResultSubtitle = 0x7f010107;

    // aapt resource value: 0x7f010108
    public static  final int textColorSearchUrl = 0x7f010108;

    // aapt resource value: 0x7f010109
    public static  final int searchViewStyle = 0x7f010109;

    // aapt resource value: 0x7f01010a
    public static  final int listPreferredItemHeight = 0x7f01010a;

    // aapt resource value: 0x7f01010b
    public static  final int listPreferredItemHeightSmall = 0x7f01010b;

    // aapt resource value: 0x7f01010c
    public static  final int listPreferredItemHeightLarge = 0x7f01010c;

    // aapt resource value: 0x7f01010d
    public static  final int listPreferredItemPaddingLeft = 0x7f01010d;

    // aapt resource value: 0x7f01010e
    public static  final int listPreferredItemPaddingRight = 0x7f01010e;

    // aapt resource value: 0x7f01010f
    public static  final int dropDownListViewStyle = 0x7f01010f;

    // aapt resource value: 0x7f010110
    public static  final int listPopupWindowStyle = 0x7f010110;

    // aapt resource value: 0x7f010111
    public static  final int textAppearanceListItem = 0x7f010111;

    // aapt resource value: 0x7f010112
    public static  final int textAppearanceListItemSmall = 0x7f010112;

    // aapt resource value: 0x7f010113
    public static  final int panelBackground = 0x7f010113;

    // aapt resource value: 0x7f010114
    public static  final int panelMenuListWidth = 0x7f010114;

    // aapt resource value: 0x7f010115
    public static  final int panelMenuListTheme = 0x7f010115;

    // aapt resource value: 0x7f010116
    public static  final int listChoiceBackgroundIndicator = 0x7f010116;

    // aapt resource value: 0x7f010117
    public static  final int colorPrimary = 0x7f010117;

    // aapt resource value: 0x7f010118
    public static  final int colorPrimaryDark = 0x7f010118;

    // aapt resource value: 0x7f010119
    public static  final int colorAccent = 0x7f010119;

    // aapt resource value: 0x7f01011a
    public static  final int colorControlNormal = 0x7f01011a;

    // aapt resource value: 0x7f01011b
    public static  final int colorControlActivated = 0x7f01011b;

    // aapt resource value: 0x7f01011c
    public static  final int colorControlHighlight = 0x7f01011c;

    // aapt resource value: 0x7f01011d
    public static  final int colorButtonNormal = 0x7f01011d;

    // aapt resource value: 0x7f01011e
    public static  final int colorSwitchThumbNormal = 0x7f01011e;

    // aapt resource value: 0x7f01011f
    public static  final int controlBackground = 0x7f01011f;

    // aapt resource value: 0x7f010120
    public static  final int alertDialogStyle = 0x7f010120;

    // aapt resource value: 0x7f010121
    public static  final int alertDialogButtonGroupStyle = 0x7f010121;

    // aapt resource value: 0x7f010122
    public static  final int alertDialogCenterButtons = 0x7f010122;

    // aapt resource value: 0x7f010123
    public static  final int alertDialogTheme = 0x7f010123;

    // aapt resource value: 0x7f010124
    public static  final int textColorAlertDialogListItem = 0x7f010124;

    // aapt resource value: 0x7f010125
    public static  final int buttonBarPositiveButtonStyle = 0x7f010125;

    // aapt resource value: 0x7f010126
    public static  final int buttonBarNegativeButtonStyle = 0x7f010126;

    // aapt resource value: 0x7f010127
    public static  final int buttonBarNeutralButtonStyle = 0x7f010127;

    // aapt resource value: 0x7f010128
    public static  final int autoCompleteTextViewStyle = 0x7f010128;

    // aapt resource value: 0x7f010129
    public static  final int buttonStyle = 0x7f010129;

    // aapt resource value: 0x7f01012a
    public static  final int buttonStyleSmall = 0x7f01012a;

    // aapt resource value: 0x7f01012b
    public static  final int checkboxStyle = 0x7f01012b;

    // aapt resource value: 0x7f01012c
    public static  final int checkedTextViewStyle = 0x7f01012c;

    // aapt resource value: 0x7f01012d
    public static  final int editTextStyle = 0x7f01012d;

    // aapt resource value: 0x7f01012e
    public static  final int radioButtonStyle = 0x7f01012e;

    // aapt resource value: 0x7f01012f
    public static  final int ratingBarStyle = 0x7f01012f;

    // aapt resource value: 0x7f010130
    public static  final int seekBarStyle = 0x7f010130;

    // aapt resource value: 0x7f010131
    public static  final int spinnerStyle = 0x7f010131;

    // aapt resource value: 0x7f010132
    public static  final int switchStyle = 0x7f010132;

    // aapt resource value: 0x7f010133
    public static  final int clipPadding = 0x7f010133;

    // aapt resource value: 0x7f010134
    public static  final int footerColor = 0x7f010134;

    // aapt resource value: 0x7f010135
    public static  final int footerLineHeight = 0x7f010135;

    // aapt resource value: 0x7f010136
    public static  final int footerIndicatorStyle = 0x7f010136;

    // aapt resource value: 0x7f010137
    public static  final int footerIndicatorHeight = 0x7f010137;

    // aapt resource value: 0x7f010138
    public static  final int footerIndicatorUnderlinePadding = 0x7f010138;

    // aapt resource value: 0x7f010139
    public static  final int footerPadding = 0x7f010139;

    // aapt resource value: 0x7f01013a
    public static  final int linePosition = 0x7f01013a;

    // aapt resource value: 0x7f01013b
    public static  final int selectedBold = 0x7f01013b;

    // aapt resource value: 0x7f01013c
    public static  final int titlePadding = 0x7f01013c;

    // aapt resource value: 0x7f01013d
    public static  final int topPadding = 0x7f01013d;

    // aapt resource value: 0x7f01013e
    public static  final int titleTextAppearance = 0x7f01013e;

    // aapt resource value: 0x7f01013f
    public static  final int subtitleTextAppearance = 0x7f01013f;

    // aapt resource value: 0x7f010140
    public static  final int titleMargins = 0x7f010140;

    // aapt resource value: 0x7f010141
    public static  final int titleMarginStart = 0x7f010141;

    // aapt resource value: 0x7f010142
    public static  final int titleMarginEnd = 0x7f010142;

    // aapt resource value: 0x7f010143
    public static  final int titleMarginTop = 0x7f010143;

    // aapt resource value: 0x7f010144
    public static  final int titleMarginBottom = 0x7f010144;

    // aapt resource value: 0x7f010145
    public static  final int maxButtonHeight = 0x7f010145;

    // aapt resource value: 0x7f010146
    public static  final int collapseIcon = 0x7f010146;

    // aapt resource value: 0x7f010147
    public static  final int collapseContentDescription = 0x7f010147;

    // aapt resource value: 0x7f010148
    public static  final int navigationIcon = 0x7f010148;

    // aapt resource value: 0x7f010149
    public static  final int navigationContentDescription = 0x7f010149;

    // aapt resource value: 0x7f01014a
    public static  final int logoDescription = 0x7f01014a;

    // aapt resource value: 0x7f01014b
    public static  final int titleTextColor = 0x7f01014b;

    // aapt resource value: 0x7f01014c
    public static  final int subtitleTextColor = 0x7f01014c;

    // aapt resource value: 0x7f01014d
    public static  final int fades = 0x7f01014d;

    // aapt resource value: 0x7f01014e
    public static  final int fadeDelay = 0x7f01014e;

    // aapt resource value: 0x7f01014f
    public static  final int fadeLength = 0x7f01014f;

    // aapt resource value: 0x7f010150
    public static  final int paddingStart = 0x7f010150;

    // aapt resource value: 0x7f010151
    public static  final int paddingEnd = 0x7f010151;

    // aapt resource value: 0x7f010152
    public static  final int theme = 0x7f010152;

    // aapt resource value: 0x7f010153
    public static  final int backgroundTint = 0x7f010153;

    // aapt resource value: 0x7f010154
    public static  final int backgroundTintMode = 0x7f010154;

    // aapt resource value: 0x7f010155
    public static  final int vpiCirclePageIndicatorStyle = 0x7f010155;

    // aapt resource value: 0x7f010156
    public static  final int vpiIconPageIndicatorStyle = 0x7f010156;

    // aapt resource value: 0x7f010157
    public static  final int vpiLinePageIndicatorStyle = 0x7f010157;

    // aapt resource value: 0x7f010158
    public static  final int vpiTitlePageIndicatorStyle = 0x7f010158;

    // aapt resource value: 0x7f010159
    public static  final int vpiTabPageIndicatorStyle = 0x7f010159;

    // aapt resource value: 0x7f01015a
    public static  final int vpiUnderlinePageIndicatorStyle = 0x7f01015a;

}
