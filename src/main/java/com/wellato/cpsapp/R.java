package com.wellato.cpsapp;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int grow_from_bottom=0x7f040000;
        public static final int grow_from_bottomleft_to_topright=0x7f040001;
        public static final int grow_from_bottomright_to_topleft=0x7f040002;
        public static final int grow_from_top=0x7f040003;
        public static final int grow_from_topleft_to_bottomright=0x7f040004;
        public static final int grow_from_topright_to_bottomleft=0x7f040005;
        public static final int progress_round=0x7f040006;
        public static final int rail=0x7f040007;
        public static final int shrink_from_bottom=0x7f040008;
        public static final int shrink_from_bottomleft_to_topright=0x7f040009;
        public static final int shrink_from_bottomright_to_topleft=0x7f04000a;
        public static final int shrink_from_top=0x7f04000b;
        public static final int shrink_from_topleft_to_bottomright=0x7f04000c;
        public static final int shrink_from_topright_to_bottomleft=0x7f04000d;
    }
    public static final class attr {
        /**  style that can be applied to a buttons in the button bar.
         */
        public static final int buttonBarButtonStyle=0x7f010001;
        /**  style for the the button bar layout.
         */
        public static final int buttonBarStyle=0x7f010000;
    }
    public static final class color {
        public static final int black_overlay=0x7f050000;
    }
    public static final class drawable {
        public static final int btn_ok=0x7f020000;
        public static final int cancel=0x7f020001;
        public static final int code=0x7f020002;
        public static final int easybtn_bg=0x7f020003;
        public static final int easybtn_bg_small=0x7f020004;
        public static final int easybtn_mylocation=0x7f020005;
        public static final int easybtn_myps=0x7f020006;
        public static final int findpwd=0x7f020007;
        public static final int handle=0x7f020008;
        public static final int head=0x7f020009;
        public static final int ic_accept=0x7f02000a;
        public static final int ic_accept1=0x7f02000b;
        public static final int ic_add=0x7f02000c;
        public static final int ic_add1=0x7f02000d;
        public static final int ic_arrow=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int ic_list_more=0x7f020010;
        public static final int ic_list_more_selected=0x7f020011;
        public static final int ic_up=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int layout_bg=0x7f020014;
        public static final int login=0x7f020015;
        public static final int login_bg=0x7f020016;
        public static final int marker_myps=0x7f020017;
        public static final int more=0x7f020018;
        public static final int more_itembottom_press=0x7f020019;
        public static final int more_itemtop_press=0x7f02001a;
        public static final int moreset=0x7f02001b;
        public static final int myps_clear=0x7f02001c;
        public static final int myps_plsleave=0x7f02001d;
        public static final int navi=0x7f02001e;
        public static final int onenavi=0x7f02001f;
        public static final int onenaving=0x7f020020;
        public static final int parkinglot=0x7f020021;
        public static final int plot3=0x7f020022;
        public static final int pop=0x7f020023;
        public static final int pop_myps=0x7f020024;
        public static final int pop_plot=0x7f020025;
        public static final int price=0x7f020026;
        public static final int progress_1=0x7f020027;
        public static final int progress_2=0x7f020028;
        public static final int progress_3=0x7f020029;
        public static final int progress_4=0x7f02002a;
        public static final int progress_5=0x7f02002b;
        public static final int progress_6=0x7f02002c;
        public static final int progress_7=0x7f02002d;
        public static final int progress_8=0x7f02002e;
        public static final int prv=0x7f02002f;
        public static final int psstatus1=0x7f020030;
        public static final int psstatus2=0x7f020031;
        public static final int psstatus3=0x7f020032;
        public static final int psstatus4=0x7f020033;
        public static final int psstatus5=0x7f020034;
        public static final int psstatus6=0x7f020035;
        public static final int psstatus7=0x7f020036;
        public static final int psstatus8=0x7f020037;
        public static final int quickaction_arrow_down=0x7f020038;
        public static final int quickaction_arrow_up=0x7f020039;
        public static final int quickaction_bottom_frame=0x7f02003a;
        public static final int quickaction_slider_background=0x7f02003b;
        public static final int quickaction_slider_btn=0x7f02003c;
        public static final int quickaction_slider_btn_normal=0x7f02003d;
        public static final int quickaction_slider_btn_on=0x7f02003e;
        public static final int quickaction_slider_btn_pressed=0x7f02003f;
        public static final int quickaction_slider_btn_selected=0x7f020040;
        public static final int quickaction_slider_grip_left=0x7f020041;
        public static final int quickaction_slider_grip_right=0x7f020042;
        public static final int quickaction_top_frame=0x7f020043;
        public static final int quickcontact_drop_shadow=0x7f020044;
        public static final int reg=0x7f020045;
        public static final int release=0x7f020046;
        public static final int release_small=0x7f020047;
        public static final int search=0x7f020048;
        public static final int searchr=0x7f020049;
        public static final int share=0x7f02004a;
        public static final int splash=0x7f02004b;
        public static final int takeup=0x7f02004c;
        public static final int textfield_default=0x7f02004d;
        public static final int title=0x7f02004e;
        public static final int usergrade1=0x7f02004f;
        public static final int usergrade10=0x7f020050;
        public static final int usergrade11=0x7f020051;
        public static final int usergrade2=0x7f020052;
        public static final int usergrade3=0x7f020053;
        public static final int usergrade4=0x7f020054;
        public static final int usergrade5=0x7f020055;
        public static final int usergrade6=0x7f020056;
        public static final int usergrade7=0x7f020057;
        public static final int usergrade8=0x7f020058;
        public static final int usergrade9=0x7f020059;
        public static final int wheel_bg=0x7f02005a;
        public static final int wheel_val=0x7f02005b;
    }
    public static final class id {
        public static final int CheckBox01=0x7f08002f;
        public static final int CheckBox02=0x7f080030;
        public static final int CheckBox_Share=0x7f08002e;
        public static final int ItemImage=0x7f080067;
        public static final int ItemText=0x7f080069;
        public static final int ItemTitle=0x7f080068;
        public static final int MorePageTableLayout_Client=0x7f08001d;
        public static final int MorePageTableLayout_Follow=0x7f08001a;
        public static final int RelativeLayout01=0x7f080066;
        public static final int arrow_down=0x7f080065;
        public static final int arrow_up=0x7f080061;
        public static final int bmapsView=0x7f08000e;
        public static final int btn_OK=0x7f080033;
        public static final int btn_Reg=0x7f080032;
        public static final int btn_begintime=0x7f08002a;
        public static final int btn_endtime=0x7f08002c;
        public static final int button_findpwd=0x7f080007;
        public static final int button_login=0x7f08000a;
        public static final int button_logout=0x7f080040;
        public static final int button_modifypwd=0x7f08003f;
        public static final int button_reg=0x7f08000b;
        public static final int checkBox03=0x7f080031;
        public static final int editText_Addr=0x7f08000f;
        public static final int empty_cart_view=0x7f080003;
        public static final int et_Code=0x7f080023;
        public static final int et_Distance=0x7f08002d;
        public static final int et_Price=0x7f080024;
        public static final int et_email=0x7f08003a;
        public static final int et_mobile=0x7f08003c;
        public static final int et_nickname=0x7f080038;
        public static final int footer=0x7f080064;
        public static final int header2=0x7f080060;
        public static final int id_tv_loadingmsg=0x7f080042;
        public static final int imageView_User=0x7f080046;
        public static final int imageView_head=0x7f080035;
        public static final int imgBtn_Age_Cancel=0x7f080045;
        public static final int imgBtn_Age_OK=0x7f080044;
        public static final int imgBtn_Handle=0x7f080012;
        public static final int imgBtn_More=0x7f080018;
        public static final int imgBtn_MyLocation=0x7f080070;
        public static final int imgBtn_MyPS=0x7f080071;
        public static final int imgBtn_MyPS_Clear=0x7f08004a;
        public static final int imgBtn_MyPS_PlsLeave=0x7f08004b;
        public static final int imgBtn_OneNavi=0x7f080016;
        public static final int imgBtn_Plot_Navi1=0x7f080050;
        public static final int imgBtn_Prv=0x7f080005;
        public static final int imgBtn_ReleasePS=0x7f080017;
        public static final int imgBtn_Search=0x7f08006a;
        public static final int imgBtn_SearchList_Close=0x7f080015;
        public static final int imgBtn_Sex_Cancel=0x7f080053;
        public static final int imgBtn_Sex_OK=0x7f080052;
        public static final int imgBtn_Share=0x7f08006b;
        public static final int imgBtn_test1=0x7f08006e;
        public static final int imgBtn_test2=0x7f080073;
        public static final int iv_icon=0x7f080001;
        public static final int layoutFrame=0x7f08000d;
        public static final int linearLayout_easytouch=0x7f08006c;
        public static final int linearLayout_easytouch_1=0x7f08006d;
        public static final int linearLayout_easytouch_2=0x7f08006f;
        public static final int linearLayout_easytouch_3=0x7f080072;
        public static final int listView_SearchResult=0x7f080013;
        public static final int loadingImageView=0x7f080041;
        public static final int lv_searchresult=0x7f080014;
        public static final int more_page_row1=0x7f08001b;
        public static final int more_page_row2=0x7f08001c;
        public static final int more_page_row3=0x7f08001e;
        public static final int more_page_row4=0x7f08001f;
        public static final int myps_begintime=0x7f080048;
        public static final int myps_status=0x7f080049;
        public static final int myps_user=0x7f080047;
        public static final int nickname=0x7f080022;
        public static final int oldpassword=0x7f080020;
        public static final int password=0x7f080009;
        public static final int password1=0x7f080021;
        public static final int plot_distance=0x7f08004f;
        public static final int plot_empty=0x7f08004d;
        public static final int plot_freecharge=0x7f08004e;
        public static final int plot_total=0x7f08004c;
        public static final int progress=0x7f080054;
        public static final int pslistview_img_code=0x7f08005a;
        public static final int pslistview_img_grade=0x7f080056;
        public static final int pslistview_img_head=0x7f080055;
        public static final int pslistview_img_price=0x7f08005b;
        public static final int pslistview_img_status=0x7f080057;
        public static final int pslistview_imgbtn_navi=0x7f08005e;
        public static final int pslistview_imgbtn_takeup=0x7f08005f;
        public static final int pslistview_txt_code=0x7f08005c;
        public static final int pslistview_txt_grade=0x7f080058;
        public static final int pslistview_txt_price=0x7f08005d;
        public static final int pslistview_txt_status=0x7f080059;
        public static final int radio1=0x7f080026;
        public static final int radio2=0x7f080027;
        public static final int radio3=0x7f080028;
        public static final int radioGroup1=0x7f080025;
        public static final int relativeLayout1=0x7f080036;
        public static final int relativeLayout_title=0x7f080034;
        public static final int rootLayout=0x7f08000c;
        public static final int scroll=0x7f080062;
        public static final int scrollList=0x7f080011;
        public static final int scrollView=0x7f080010;
        public static final int textView2=0x7f080006;
        public static final int textView_MyAccount=0x7f080019;
        public static final int top_relative=0x7f080004;
        public static final int tracks=0x7f080063;
        public static final int tst_test=0x7f080000;
        public static final int tv_Time1=0x7f080029;
        public static final int tv_Time2=0x7f08002b;
        public static final int tv_age=0x7f08003e;
        public static final int tv_email=0x7f080039;
        public static final int tv_mobile=0x7f08003b;
        public static final int tv_nickname=0x7f080037;
        public static final int tv_sex=0x7f08003d;
        public static final int tv_title=0x7f080002;
        public static final int username=0x7f080008;
        public static final int wheel_age=0x7f080043;
        public static final int wheel_sex=0x7f080051;
    }
    public static final class layout {
        public static final int action_item=0x7f030000;
        public static final int activity_appintr=0x7f030001;
        public static final int activity_appshare=0x7f030002;
        public static final int activity_login=0x7f030003;
        public static final int activity_main=0x7f030004;
        public static final int activity_myaccount=0x7f030005;
        public static final int activity_others=0x7f030006;
        public static final int activity_pwd_mod=0x7f030007;
        public static final int activity_reg=0x7f030008;
        public static final int activity_shareps=0x7f030009;
        public static final int activity_user=0x7f03000a;
        public static final int customprogressdialog=0x7f03000b;
        public static final int popview_age=0x7f03000c;
        public static final int popview_myps=0x7f03000d;
        public static final int popview_plot=0x7f03000e;
        public static final int popview_sex=0x7f03000f;
        public static final int progress=0x7f030010;
        public static final int pslist_row=0x7f030011;
        public static final int quickaction=0x7f030012;
        public static final int search_list_row=0x7f030013;
        public static final int splash=0x7f030014;
        public static final int titlebar=0x7f030015;
        public static final int view_easytouch=0x7f030016;
    }
    public static final class string {
        public static final int actionitem=0x7f060009;
        public static final int app_name=0x7f060000;
        public static final int dummy_button=0x7f060001;
        public static final int dummy_content=0x7f060002;
        public static final int findpwd=0x7f060008;
        public static final int login=0x7f060003;
        public static final int password=0x7f060004;
        public static final int reg=0x7f060006;
        public static final int rememberme=0x7f060007;
        public static final int searchtext=0x7f06000a;
        public static final int username=0x7f060005;
    }
    public static final class style {
        public static final int Animations=0x7f070007;
        public static final int Animations_PopDownMenu=0x7f070008;
        public static final int Animations_PopDownMenu_Center=0x7f07000b;
        public static final int Animations_PopDownMenu_Left=0x7f070009;
        public static final int Animations_PopDownMenu_Right=0x7f07000a;
        public static final int Animations_PopUpMenu=0x7f07000c;
        public static final int Animations_PopUpMenu_Center=0x7f07000f;
        public static final int Animations_PopUpMenu_Left=0x7f07000d;
        public static final int Animations_PopUpMenu_Right=0x7f07000e;
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int ButtonBar1=0x7f070003;
        public static final int ButtonBarButton=0x7f070004;
        public static final int CustomWindowTitleBackground=0x7f070005;
        public static final int titlebarstyle=0x7f070006;
        public static final int FullscreenTheme=0x7f070002;
        public static final int FullscreenActionBarStyle=0x7f070012;
        public static final int CustomDialog=0x7f070010;
        public static final int CustomProgressDialog=0x7f070011;
    }
    public static final class styleable {
        /** Attributes that can be used with a ButtonBarContainerTheme.
           @attr ref com.wellato.cpsapp.R.styleable#ButtonBarContainerTheme_buttonBarButtonStyle com.wellato.cpsapp:buttonBarButtonStyle
           @attr ref com.wellato.cpsapp.R.styleable#ButtonBarContainerTheme_buttonBarStyle com.wellato.cpsapp:buttonBarStyle
         */
        public static final int[] ButtonBarContainerTheme = {
            0x7f010000, 0x7f010001
        };
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    };
}
