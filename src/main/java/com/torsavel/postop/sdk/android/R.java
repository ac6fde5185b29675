package com.torsavel.postop.sdk.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        /**  Vertical or horizontal mode. The behind view will scroll accordingly. 
             <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
             
             @attr name com.torsavel.postop.sdk.android:viewBehind
        */
        public static final int viewBehind=2130772240;
        /**  Side of the screen the menu is anchored 
             @attr name com.torsavel.postop.sdk.android:mode
        */
        public static final int mode=2130772238;
        /**  The drawable used for the shadow 
             @attr name com.torsavel.postop.sdk.android:shadowDrawable
        */
        public static final int shadowDrawable=2130772246;
        /**  The distance the menu is offset when open, usually 0  
             @attr name com.torsavel.postop.sdk.android:behindOffset
        */
        public static final int behindOffset=2130772241;
        /**  Whether or not to fade the menu on open  
             @attr name com.torsavel.postop.sdk.android:fadeEnabled
        */
        public static final int fadeEnabled=2130772248;
        /**  The width of the shadow 
             @attr name com.torsavel.postop.sdk.android:shadowWidth
        */
        public static final int shadowWidth=2130772247;
        /**  The way the menu scrolls proportionally to the user scrolling 
             @attr name com.torsavel.postop.sdk.android:behindScrollScale
        */
        public static final int behindScrollScale=2130772243;
        /**  Overall touch mode - can be MARGIN, FULLSCREEN, NONE 
             @attr name com.torsavel.postop.sdk.android:touchModeAbove
        */
        public static final int touchModeAbove=2130772244;
        /**  The id of the view embedded as the "above" view  
             @attr name com.torsavel.postop.sdk.android:viewAbove
        */
        public static final int viewAbove=2130772239;
        /**  The width offset of the menu  
             @attr name com.torsavel.postop.sdk.android:behindWidth
        */
        public static final int behindWidth=2130772242;
        /**  Whether or not a selector drawable should be added in for MODE_SELECTOR 
             @attr name com.torsavel.postop.sdk.android:selectorEnabled
        */
        public static final int selectorEnabled=2130772250;
        /**  How much to fade the menu in (0 - 1.0f) 
             @attr name com.torsavel.postop.sdk.android:fadeDegree
        */
        public static final int fadeDegree=2130772249;
        /**  The drawable used for the selector in MODE_SELECTOR 
             @attr name com.torsavel.postop.sdk.android:selectorDrawable
        */
        public static final int selectorDrawable=2130772251;
        /**  The touch mode of the behind view - can be MARGIN, FULLSCREEN, NONE  
             @attr name com.torsavel.postop.sdk.android:touchModeBehind
        */
        public static final int touchModeBehind=2130772245;
    }
    public static final class color {
        public static final int TextColorBlack=2131558400;
        public static final int TextColorGray=2131558401;
        public static final int TextColorWhite=2131558402;
        public static final int ToastBgColor=2131558403;
        public static final int bgColor=2131558414;
        public static final int btnColor=2131558422;
        public static final int dialog_tiltle_blue=2131558486;
        public static final int downLoadBackFocus=2131558492;
        public static final int downLoadBackNomal=2131558493;
        public static final int downLoadBackPressed=2131558494;
        public static final int downLoadTextNomal=2131558495;
        public static final int downLoadTextPressed=2131558496;
        public static final int secondbtntextColor=2131558549;
        public static final int textColorforCheckBox=2131558555;
        public static final int textColorforItemTitle=2131558556;
    }
    public static final class style {
        public static final int AlertDialog=2131361931;
        public static final int AppBaseTheme=2131361937;
        public static final int AppTheme=2131361938;
        public static final int Dialog=2131361992;
    }
    public static final class string {
        public static final int baidutieba=2131165206;
        public static final int baidutieba_client_inavailable=2131165207;
        public static final int bluetooth=2131165208;
        public static final int cancel=2131165211;
        public static final int cancel_install_alipay=2131165212;
        public static final int cancel_install_msp=2131165213;
        public static final int click_to_reload_more=2131165228;
        public static final int confirm_title=2131165229;
        public static final int content_description_icon=2131165230;
        public static final int douban=2131165232;
        public static final int download=2131165233;
        public static final int download_fail=2131165234;
        public static final int dropbox=2131165235;
        public static final int email=2131165236;
        public static final int ensure=2131165237;
        public static final int evernote=2131165238;
        public static final int facebook=2131165239;
        public static final int facebookmessenger=2131165240;
        public static final int finish=2131165241;
        public static final int flickr=2131165242;
        public static final int foursquare=2131165245;
        public static final int google_plus_client_inavailable=2131165246;
        public static final int googleplus=2131165247;
        public static final int instagram=2131165249;
        public static final int instagram_client_inavailable=2131165250;
        public static final int install_alipay=2131165251;
        public static final int install_msp=2131165252;
        public static final int instapager_email_or_password_incorrect=2131165253;
        public static final int instapaper=2131165254;
        public static final int instapaper_email=2131165255;
        public static final int instapaper_login=2131165256;
        public static final int instapaper_logining=2131165257;
        public static final int instapaper_pwd=2131165258;
        public static final int kaixin=2131165259;
        public static final int kakaostory=2131165260;
        public static final int kakaostory_client_inavailable=2131165261;
        public static final int kakaotalk=2131165262;
        public static final int kakaotalk_client_inavailable=2131165263;
        public static final int laiwang=2131165264;
        public static final int laiwang_client_inavailable=2131165265;
        public static final int laiwangmoments=2131165266;
        public static final int line=2131165267;
        public static final int line_client_inavailable=2131165268;
        public static final int linkedin=2131165269;
        public static final int list_friends=2131165270;
        public static final int mingdao=2131165271;
        public static final int mingdao_share_content=2131165272;
        public static final int multi_share=2131165278;
        public static final int neteasemicroblog=2131165279;
        public static final int pinterest=2131165280;
        public static final int pinterest_client_inavailable=2131165281;
        public static final int pocket=2131165282;
        public static final int processing=2131165311;
        public static final int pull_to_refresh=2131165312;
        public static final int pull_to_refresh_header_hint_loading=2131165313;
        public static final int pull_to_refresh_header_hint_normal=2131165314;
        public static final int pull_to_refresh_header_hint_normal2=2131165315;
        public static final int pull_to_refresh_header_hint_ready=2131165316;
        public static final int pull_to_refresh_header_last_time=2131165317;
        public static final int pushmsg_center_load_more_ongoing_text=2131165318;
        public static final int pushmsg_center_no_more_msg=2131165319;
        public static final int pushmsg_center_pull_down_text=2131165320;
        public static final int pushmsg_center_pull_down_update_time=2131165321;
        public static final int qq=2131165322;
        public static final int qq_client_inavailable=2131165323;
        public static final int qzone=2131165324;
        public static final int redo=2131165325;
        public static final int refresh=2131165326;
        public static final int refreshing=2131165327;
        public static final int release_to_refresh=2131165328;
        public static final int renren=2131165329;
        public static final int select_a_friend=2131165330;
        public static final int select_one_plat_at_least=2131165331;
        public static final int shake2share=2131165332;
        public static final int share=2131165333;
        public static final int share_canceled=2131165334;
        public static final int share_completed=2131165335;
        public static final int share_failed=2131165336;
        public static final int share_to=2131165337;
        public static final int share_to_baidutieba=2131165338;
        public static final int share_to_mingdao=2131165339;
        public static final int share_to_qq=2131165340;
        public static final int share_to_qzone=2131165341;
        public static final int share_to_qzone_default=2131165342;
        public static final int sharing=2131165343;
        public static final int shortmessage=2131165344;
        public static final int sinaweibo=2131165345;
        public static final int sohumicroblog=2131165346;
        public static final int sohusuishenkan=2131165347;
        public static final int tencentweibo=2131165350;
        public static final int tumblr=2131165356;
        public static final int twitter=2131165357;
        public static final int use_login_button=2131165358;
        public static final int vkontakte=2131165359;
        public static final int website=2131165360;
        public static final int wechat=2131165361;
        public static final int wechat_client_inavailable=2131165362;
        public static final int wechatfavorite=2131165363;
        public static final int wechatmoments=2131165364;
        public static final int weibo_oauth_regiseter=2131165365;
        public static final int weibo_upload_content=2131165366;
        public static final int whatsapp=2131165367;
        public static final int whatsapp_client_inavailable=2131165368;
        public static final int yixin=2131165369;
        public static final int yixin_client_inavailable=2131165370;
        public static final int yixinmoments=2131165371;
        public static final int youdao=2131165372;
    }
    public static final class layout {
        public static final int ad_view=2130903184;
        public static final int classic_platform_corners_bg=2130903188;
        public static final int dialog_alert=2130903202;
        public static final int include_activity_first_title=2130903255;
        public static final int pull_to_load_footer=2130903454;
        public static final int pull_to_refresh_header=2130903455;
        public static final int skyblue_platform_list_selector=2130903464;
        public static final int skyblue_share_actionbar=2130903465;
        public static final int skyblue_share_platform_list=2130903466;
        public static final int slide=2130903467;
        public static final int slide_item=2130903468;
        public static final int slidingmenumain=2130903469;
        public static final int v_loadingdialog=2130903491;
        public static final int widget_toast=2130903493;
    }
    public static final class id {
        public static final int actionbarLayout=2131625320;
        public static final int ad_viewpager=2131624679;
        public static final int backImageView=2131625318;
        public static final int dialog_button_group=2131624706;
        public static final int dialog_content_view=2131624705;
        public static final int dialog_divider=2131624703;
        public static final int dialog_message=2131624704;
        public static final int dialog_split_v=2131624708;
        public static final int dialog_title=2131624702;
        public static final int fullscreen=2131624000;
        public static final int gridView=2131625006;
        public static final int iv_header_progressbar=2131625300;
        public static final int iv_icon=2131624948;
        public static final int iv_left=2131624220;
        public static final int iv_right=2131624222;
        public static final int iv_slide_image=2131625322;
        public static final int left=2131623979;
        public static final int left_button=2131624707;
        public static final int ll_points=2131625321;
        public static final int margin=2131624001;
        public static final int none=2131623960;
        public static final int okImageView=2131625319;
        public static final int point_group=2131624680;
        public static final int pull_to_load_footer_content=2131625292;
        public static final int pull_to_load_footer_hint_textview=2131625294;
        public static final int pull_to_load_footer_progressbar=2131625293;
        public static final int pull_to_refresh_header_content=2131625295;
        public static final int pull_to_refresh_header_hint_textview=2131625297;
        public static final int pull_to_refresh_header_text=2131625296;
        public static final int pull_to_refresh_header_time=2131625299;
        public static final int pull_to_refresh_last_update_time_text=2131625298;
        public static final int right=2131623980;
        public static final int right_button=2131624709;
        public static final int rl_title=2131624149;
        public static final int selected_view=2131623951;
        public static final int slidingmenumain=2131625324;
        public static final int text0=2131625364;
        public static final int tips_loading_msg=2131625363;
        public static final int tv_slide_bref=2131625323;
        public static final int tv_title_info=2131624574;
        public static final int viewpager=2131624166;
    }
    public static final class drawable {
        public static final int anim_loading_xml=2130837589;
        public static final int anim_progress_circular=2130837590;
        public static final int banner_ic_dotslider_green=2130837591;
        public static final int banner_ic_dotslider_white=2130837592;
        public static final int base_icon_cloese=2130837644;
        public static final int btn_main_title_back_f=2130837735;
        public static final int btn_main_title_back_s=2130837736;
        public static final int btn_main_title_back_xml=2130837737;
        public static final int classic_platform_corners_bg=2130837780;
        public static final int dialog_bg_click=2130837808;
        public static final int dialog_bg_normal=2130837809;
        public static final int dialog_button_colorlist=2130837810;
        public static final int dialog_button_submit=2130837811;
        public static final int dialog_cut_line=2130837812;
        public static final int dialog_split_h=2130837813;
        public static final int dialog_split_v=2130837814;
        public static final int icon_loding01=2130837997;
        public static final int icon_loding02=2130837998;
        public static final int icon_loding03=2130837999;
        public static final int icon_loding04=2130838000;
        public static final int icon_loding05=2130838001;
        public static final int icon_loding06=2130838002;
        public static final int icon_loding07=2130838003;
        public static final int icon_loding08=2130838004;
        public static final int icon_loding09=2130838005;
        public static final int icon_loding10=2130838006;
        public static final int icon_loding11=2130838007;
        public static final int icon_loding12=2130838008;
        public static final int iv_defalut_image=2130838085;
        public static final int logo_email=2130838113;
        public static final int logo_link=2130838114;
        public static final int logo_qq=2130838116;
        public static final int logo_shortmessage=2130838117;
        public static final int logo_sinaweibo=2130838118;
        public static final int logo_wechat=2130838119;
        public static final int logo_wechatmoments=2130838120;
        public static final int popup_bg=2130838252;
        public static final int refresh=2130838259;
        public static final int refresh_button=2130838260;
        public static final int refresh_push=2130838261;
        public static final int shape_footer_bg=2130838327;
        public static final int shape_point_grey=2130838330;
        public static final int shape_point_red=2130838331;
        public static final int shape_widget_toast_bg=2130838393;
        public static final int skyblue_actionbar_back_btn=2130838398;
        public static final int skyblue_actionbar_ok_btn=2130838399;
        public static final int skyblue_platform_list_item=2130838400;
        public static final int skyblue_platform_list_item_selected=2130838401;
        public static final int slide_point_select=2130838402;
        public static final int title=2130838435;
        public static final int v_loadingdialog_tips_bg=2130838437;
    }
    public static final class anim {
        public static final int anim_alpha_in=2130968586;
        public static final int anim_progress_circular=2130968590;
        public static final int loadmore_loading_progressbar_anim=2130968601;
    }
    public static final class styleable {
        /** Attributes that can be used with a SlidingMenu.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SlidingMenu_behindOffset com.torsavel.postop.sdk.android:behindOffset}</code></td><td> The distance the menu is offset when open, usually 0 </td></tr>
           <tr><td><code>{@link #SlidingMenu_behindScrollScale com.torsavel.postop.sdk.android:behindScrollScale}</code></td><td> The way the menu scrolls proportionally to the user scrolling </td></tr>
           <tr><td><code>{@link #SlidingMenu_behindWidth com.torsavel.postop.sdk.android:behindWidth}</code></td><td> The width offset of the menu </td></tr>
           <tr><td><code>{@link #SlidingMenu_fadeDegree com.torsavel.postop.sdk.android:fadeDegree}</code></td><td> How much to fade the menu in (0 - 1.0f) </td></tr>
           <tr><td><code>{@link #SlidingMenu_fadeEnabled com.torsavel.postop.sdk.android:fadeEnabled}</code></td><td> Whether or not to fade the menu on open </td></tr>
           <tr><td><code>{@link #SlidingMenu_mode com.torsavel.postop.sdk.android:mode}</code></td><td> Side of the screen the menu is anchored </td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorDrawable com.torsavel.postop.sdk.android:selectorDrawable}</code></td><td> The drawable used for the selector in MODE_SELECTOR </td></tr>
           <tr><td><code>{@link #SlidingMenu_selectorEnabled com.torsavel.postop.sdk.android:selectorEnabled}</code></td><td> Whether or not a selector drawable should be added in for MODE_SELECTOR </td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowDrawable com.torsavel.postop.sdk.android:shadowDrawable}</code></td><td> The drawable used for the shadow </td></tr>
           <tr><td><code>{@link #SlidingMenu_shadowWidth com.torsavel.postop.sdk.android:shadowWidth}</code></td><td> The width of the shadow </td></tr>
           <tr><td><code>{@link #SlidingMenu_touchModeAbove com.torsavel.postop.sdk.android:touchModeAbove}</code></td><td> Overall touch mode - can be MARGIN, FULLSCREEN, NONE </td></tr>
           <tr><td><code>{@link #SlidingMenu_touchModeBehind com.torsavel.postop.sdk.android:touchModeBehind}</code></td><td> The touch mode of the behind view - can be MARGIN, FULLSCREEN, NONE </td></tr>
           <tr><td><code>{@link #SlidingMenu_viewAbove com.torsavel.postop.sdk.android:viewAbove}</code></td><td> The id of the view embedded as the "above" view </td></tr>
           <tr><td><code>{@link #SlidingMenu_viewBehind com.torsavel.postop.sdk.android:viewBehind}</code></td><td> Vertical or horizontal mode.</td></tr>
           </table>
           @see #SlidingMenu_behindOffset
           @see #SlidingMenu_behindScrollScale
           @see #SlidingMenu_behindWidth
           @see #SlidingMenu_fadeDegree
           @see #SlidingMenu_fadeEnabled
           @see #SlidingMenu_mode
           @see #SlidingMenu_selectorDrawable
           @see #SlidingMenu_selectorEnabled
           @see #SlidingMenu_shadowDrawable
           @see #SlidingMenu_shadowWidth
           @see #SlidingMenu_touchModeAbove
           @see #SlidingMenu_touchModeBehind
           @see #SlidingMenu_viewAbove
           @see #SlidingMenu_viewBehind
         */
        public static final int[] SlidingMenu = {
            2130772238, 2130772239, 2130772240, 2130772241,
            2130772242, 2130772243, 2130772244, 2130772245,
            2130772246, 2130772247, 2130772248, 2130772249,
            2130772250, 2130772251
        };
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#behindOffset}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>The distance the menu is offset when open, usually 0 
          <p>Must be a dimension value, which is a floating point number appended with a unit such as <code>"14.5sp"</code>.
Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          @attr name com.torsavel.postop.sdk.android:behindOffset
        */
        public static final int SlidingMenu_behindOffset = 3;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#behindScrollScale}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>The way the menu scrolls proportionally to the user scrolling 
          @attr name com.torsavel.postop.sdk.android:behindScrollScale
        */
        public static final int SlidingMenu_behindScrollScale = 5;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#behindWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>The width offset of the menu 
          <p>Must be a dimension value, which is a floating point number appended with a unit such as <code>"14.5sp"</code>.
Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          @attr name com.torsavel.postop.sdk.android:behindWidth
        */
        public static final int SlidingMenu_behindWidth = 4;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#fadeDegree}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>How much to fade the menu in (0 - 1.0f) 
          @attr name com.torsavel.postop.sdk.android:fadeDegree
        */
        public static final int SlidingMenu_fadeDegree = 11;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#fadeEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>Whether or not to fade the menu on open 
          <p>Must be a boolean value, either <code>true</code> or <code>false</code>.
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          @attr name com.torsavel.postop.sdk.android:fadeEnabled
        */
        public static final int SlidingMenu_fadeEnabled = 10;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#mode}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>Side of the screen the menu is anchored 
          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>left</code></td><td>0</td><td> Side of the screen the menu is anchored </td></tr>
<tr><td><code>right</code></td><td>1</td><td> </td></tr>
<tr><td><code>left_right</code></td><td>2</td><td> </td></tr>
</table>
          @attr name com.torsavel.postop.sdk.android:mode
        */
        public static final int SlidingMenu_mode = 0;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#selectorDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>The drawable used for the selector in MODE_SELECTOR 
          <p>This should be a reference to a drawable resource.
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          @attr name com.torsavel.postop.sdk.android:selectorDrawable
        */
        public static final int SlidingMenu_selectorDrawable = 13;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#selectorEnabled}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>Whether or not a selector drawable should be added in for MODE_SELECTOR 
          @attr name com.torsavel.postop.sdk.android:selectorEnabled
        */
        public static final int SlidingMenu_selectorEnabled = 12;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#shadowDrawable}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>The drawable used for the shadow 
          <p>This should be a reference to a drawable resource.
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          @attr name com.torsavel.postop.sdk.android:shadowDrawable
        */
        public static final int SlidingMenu_shadowDrawable = 8;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#shadowWidth}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>The width of the shadow 
          <p>Must be a dimension value, which is a floating point number appended with a unit such as <code>"14.5sp"</code>.
Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          @attr name com.torsavel.postop.sdk.android:shadowWidth
        */
        public static final int SlidingMenu_shadowWidth = 9;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#touchModeAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>Overall touch mode - can be MARGIN, FULLSCREEN, NONE 
          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>margin</code></td><td>0</td><td> Overall touch mode - can be MARGIN, FULLSCREEN, NONE </td></tr>
<tr><td><code>fullscreen</code></td><td>1</td><td> </td></tr>
<tr><td><code>none</code></td><td>2</td><td> </td></tr>
</table>
          @attr name com.torsavel.postop.sdk.android:touchModeAbove
        */
        public static final int SlidingMenu_touchModeAbove = 6;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#touchModeBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>The touch mode of the behind view - can be MARGIN, FULLSCREEN, NONE 
          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>margin</code></td><td>0</td><td> </td></tr>
<tr><td><code>fullscreen</code></td><td>1</td><td> </td></tr>
<tr><td><code>none</code></td><td>2</td><td> </td></tr>
</table>
          @attr name com.torsavel.postop.sdk.android:touchModeBehind
        */
        public static final int SlidingMenu_touchModeBehind = 7;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#viewAbove}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>The id of the view embedded as the "above" view 
          <p>This should be a reference to an id.
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          @attr name com.torsavel.postop.sdk.android:viewAbove
        */
        public static final int SlidingMenu_viewAbove = 1;
        /**
          <p>This symbol is the offset where the {@link com.torsavel.postop.sdk.android.R.attr#viewBehind}
          attribute's value can be found in the {@link #SlidingMenu} array.


          <p>Vertical or horizontal mode. The behind view will scroll accordingly. 
          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>vertical</code></td><td>0</td><td> </td></tr>
<tr><td><code>horizonal</code></td><td>1</td><td>  Vertical or horizontal mode. The behind view will scroll accordingly. </td></tr>
</table>
          @attr name com.torsavel.postop.sdk.android:viewBehind
        */
        public static final int SlidingMenu_viewBehind = 2;
    };
}
