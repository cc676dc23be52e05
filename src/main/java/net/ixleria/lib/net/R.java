package net.ixleria.lib.net;

public final class R {
    public static final class styleable {
        public static final int[] Theme = {0x01010033};
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f0d0000;
        public static final int AppTheme=0x7f0d0001;
    }

    public static final class string {
        public static final int action_settings=0x7f0c001c;
        public static final int app_name=0x7f0c0020;
        public static final int hello_world=0x7f0c0044;
    }

    public static final class layout {
    }

    public static final class integer {
    }

    public static final class id {
        public static final int disableHome=0x7f0a0031;
        public static final int edit_query=0x7f0a0060;
        public static final int homeAsUp=0x7f0a0032;
        public static final int listMode=0x7f0a002e;
        public static final int normal=0x7f0a002f;
        public static final int showCustom=0x7f0a0033;
        public static final int showHome=0x7f0a0034;
        public static final int showTitle=0x7f0a0035;
        public static final int tabMode=0x7f0a0030;
        public static final int title=0x7f0a015d;
        public static final int useLogo=0x7f0a0036;
        public static final int wrap_content=0x7f0a0037;
    }

    public static final class drawable {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f09000d;
        public static final int activity_vertical_margin=0x7f09000e;
    }

    public static final class color {
    }

    public static final class bool {
    }

    public static final class attr {
        public static final int actionBarDivider=0x7f010081;
        public static final int actionBarItemBackground=0x7f010082;
        public static final int actionBarSize=0x7f010080;
        public static final int actionBarSplitStyle=0x7f01007e;
        public static final int actionBarStyle=0x7f01007d;
        public static final int actionBarTabBarStyle=0x7f01007a;
        public static final int actionBarTabStyle=0x7f010079;
        public static final int actionBarTabTextStyle=0x7f01007b;
        public static final int actionBarWidgetTheme=0x7f01007f;
        public static final int actionButtonStyle=0x7f0100ad;
        public static final int actionDropDownStyle=0x7f0100ac;
        public static final int actionMenuTextAppearance=0x7f010083;
        public static final int actionMenuTextColor=0x7f010084;
        public static final int actionModeBackground=0x7f010087;
        public static final int actionModeCloseButtonStyle=0x7f010086;
        public static final int actionModeCloseDrawable=0x7f010089;
        public static final int actionModePopupWindowStyle=0x7f01008b;
        public static final int actionModeShareDrawable=0x7f01008a;
        public static final int actionModeSplitBackground=0x7f010088;
        public static final int actionModeStyle=0x7f010085;
        public static final int actionOverflowButtonStyle=0x7f01007c;
        public static final int activityChooserViewStyle=0x7f0100b9;
        public static final int background=0x7f010000;
        public static final int backgroundSplit=0x7f010001;
        public static final int backgroundStacked=0x7f010066;
        public static final int customNavigationLayout=0x7f010067;
        public static final int displayOptions=0x7f010061;
        public static final int divider=0x7f010002;
        public static final int dividerVertical=0x7f0100ab;
        public static final int dropDownListViewStyle=0x7f0100af;
        public static final int dropdownListPreferredItemHeight=0x7f0100b1;
        public static final int expandActivityOverflowButtonDrawable=0x7f01006e;
        public static final int height=0x7f010003;
        public static final int homeAsUpIndicator=0x7f0100ae;
        public static final int homeLayout=0x7f010068;
        public static final int icon=0x7f010064;
        public static final int iconifiedByDefault=0x7f010077;
        public static final int indeterminateProgressStyle=0x7f01006a;
        public static final int initialActivityCount=0x7f01006d;
        public static final int itemPadding=0x7f01006c;
        public static final int listPopupWindowStyle=0x7f0100b8;
        public static final int listPreferredItemHeightSmall=0x7f0100a5;
        public static final int listPreferredItemPaddingLeft=0x7f0100a6;
        public static final int listPreferredItemPaddingRight=0x7f0100a7;
        public static final int logo=0x7f010065;
        public static final int navigationMode=0x7f010060;
        public static final int popupMenuStyle=0x7f0100b0;
        public static final int preserveIconSpacing=0x7f010076;
        public static final int progressBarPadding=0x7f01006b;
        public static final int progressBarStyle=0x7f010069;
        public static final int queryHint=0x7f010078;
        public static final int selectableItemBackground=0x7f01008d;
        public static final int spinnerDropDownItemStyle=0x7f010096;
        public static final int subtitle=0x7f010063;
        public static final int subtitleTextStyle=0x7f010004;
        public static final int textAppearanceLargePopupMenu=0x7f01008f;
        public static final int textAppearanceListItemSmall=0x7f0100a8;
        public static final int textAppearanceSearchResultSubtitle=0x7f0100a4;
        public static final int textAppearanceSearchResultTitle=0x7f0100a3;
        public static final int textAppearanceSmallPopupMenu=0x7f010090;
        public static final int textColorSearchUrl=0x7f0100a1;
        public static final int title=0x7f010062;
        public static final int titleTextStyle=0x7f010005;
        public static final int windowActionBar=0x7f0100b4;
        public static final int windowActionBarOverlay=0x7f0100b5;
        public static final int windowActionModeOverlay=0x7f0100b6;
    }

    public static final class anim {
    }

}
