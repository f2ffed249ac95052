package com.velvetec;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    /** <p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
<p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
     */
    public static final int circleCrop=0x7f030048;
    /** <p>May be a floating point value, such as "<code>1.2</code>".
<p>This may be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
     */
    public static final int imageAspectRatio=0x7f030093;
    /**  Sets the method used to set the sizing of the image. When set to
<code>adjust_height</code>, the height of the view will be adjusted
to preserve the image's dimensions when scaled to fit the maximum
image width. When set to <code>adjust_width</code>, the width of
the view will be adjusted to preserve the image's dimensions when
scaled to fit the maximum image width.
     */
    public static final int imageAspectRatioAdjust=0x7f030094;
    /**  Button size attribute. Must be
one of the following constant values.
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>wide</code></td><td>0</td><td> A standard size button. This is the default. </td></tr>
<tr><td><code>standard</code></td><td>1</td><td>
A button that is half the width of the wide button. If the half-width
button cannot be drawn, that is, the width provided is not large enough,
the wide button will be displayed. </td></tr>
<tr><td><code>icon_only</code></td><td>2</td><td> A button that only has the sign-in mark. If the icon-only
button cannot be drawn, that is, the dimensions provided are not large
enough, the wide button will be displayed. </td></tr>
</table>
     */
    public static final int buttonSize=0x7f030041;
    /**  Sets the color scheme of the button.
 Use this to make the button match your app's style.
Must be one of the following constant values.
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>light</code></td><td>0</td><td> A light-colored button. This is the default color scheme. </td></tr>
<tr><td><code>dark</code></td><td>1</td><td> A dark-colored button. </td></tr>
</table>
     */
    public static final int colorScheme=0x7f030057;
    /**  Sets the scope uris that the user will be requested to grant access
to when the button is clicked. Default scope, plus any scopes
specified with this attribute, will be requested when the user
presses the button.  Additional scopes need to be checked for
each appropriate Java library accessing Google APIs.
     */
    public static final int scopeUris=0x7f0300ca;
  }
  public static final class drawable {
    private drawable() {}

    public static final int common_full_open_on_phone=0x7f07005e;
    public static final int common_google_signin_btn_icon_dark=0x7f07005f;
    public static final int common_google_signin_btn_icon_dark_focused=0x7f070060;
    public static final int common_google_signin_btn_icon_dark_normal=0x7f070061;
    public static final int common_google_signin_btn_icon_dark_normal_background=0x7f070062;
    public static final int common_google_signin_btn_icon_disabled=0x7f070063;
    public static final int common_google_signin_btn_icon_light=0x7f070064;
    public static final int common_google_signin_btn_icon_light_focused=0x7f070065;
    public static final int common_google_signin_btn_icon_light_normal=0x7f070066;
    public static final int common_google_signin_btn_icon_light_normal_background=0x7f070067;
    public static final int common_google_signin_btn_text_dark=0x7f070068;
    public static final int common_google_signin_btn_text_dark_focused=0x7f070069;
    public static final int common_google_signin_btn_text_dark_normal=0x7f07006a;
    public static final int common_google_signin_btn_text_dark_normal_background=0x7f07006b;
    public static final int common_google_signin_btn_text_disabled=0x7f07006c;
    public static final int common_google_signin_btn_text_light=0x7f07006d;
    public static final int common_google_signin_btn_text_light_focused=0x7f07006e;
    public static final int common_google_signin_btn_text_light_normal=0x7f07006f;
    public static final int common_google_signin_btn_text_light_normal_background=0x7f070070;
    public static final int googleg_disabled_color_18=0x7f070071;
    public static final int googleg_standard_color_18=0x7f070072;
  }
  public static final class styleable {
    private styleable() {}

    /** Attributes that can be used with a LoadingImageView.
       <p>Includes the following attributes:</p>
       <table>
      <colgroup align="left" />
      <colgroup align="left" />
      <tr><th>Attribute</th><th>Description</th></tr>
      <tr><td><code>{@link #LoadingImageView_circleCrop com.velvetec:circleCrop}</code></td><td> Sets whether to apply a circle crop.</td></tr>
      <tr><td><code>{@link #LoadingImageView_imageAspectRatio com.velvetec:imageAspectRatio}</code></td><td> Sets the maximum width the image will have.</td></tr>
      <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.velvetec:imageAspectRatioAdjust}</code></td><td> Sets the method used to set the sizing of the image.</td></tr>
      </table>
      @see #LoadingImageView_circleCrop
      @see #LoadingImageView_imageAspectRatio
      @see #LoadingImageView_imageAspectRatioAdjust
     */
    public static final int[] LoadingImageView={
      0x7f030048, 0x7f030093, 0x7f030094
    };
    /**
      <p>This symbol is the offset where the {@link com.velvetec.R.attr#circleCrop}
      attribute's value can be found in the {@link #LoadingImageView} array.


      <p>May be a boolean value, such as "<code>true</code>" or
      <code>false</code>.
      <p>This may also be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name com.velvetec:circleCrop
     */
    public static final int LoadingImageView_circleCrop=0;
    /**
      <p>This symbol is the offset where the {@link com.velvetec.R.attr#imageAspectRatio}
      attribute's value can be found in the {@link #LoadingImageView} array.


      <p>May be a floating point value, such as "<code>1.2</code>".
      <p>This may be a reference to a resource (in the form
      "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
      theme attribute (in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
      containing a value of this type.
      @attr name com.velvetec:imageAspectRatio
     */
    public static final int LoadingImageView_imageAspectRatio=1;
    /**
      <p>This symbol is the offset where the {@link com.velvetec.R.attr#imageAspectRatioAdjust}
      attribute's value can be found in the {@link #LoadingImageView} array.
      @attr name com.velvetec:imageAspectRatioAdjust
     */
    public static final int LoadingImageView_imageAspectRatioAdjust=2;
    /** Attrbitutes that can be used with a SignInButton.
<p>Includes the following attributes:</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #SignInButton_buttonSize com.velvetec:buttonSize}</code></td><td> Button size attribute.</td></tr>
<tr><td><code>{@link #SignInButton_colorScheme com.velvetec:colorScheme}</code></td><td> Sets the color scheme of the button.</td></tr>
<tr><td><code>{@link #SignInButton_scopeUris com.velvetec:scopeUris}</code></td><td> Sets the scope uris that the user will be requested to grant access
to when the button is clicked.</td></tr>
</table>
@see #SignInButton_buttonSize
@see #SignInButton_colorScheme
@see #SignInButton_scopeUris
     */
    public static final int[] SignInButton={
      0x7f030041, 0x7f030057, 0x7f0300ca
    };
    /**
      <p>This symbol is the offset where the {@link com.velvetec.R.attr#buttonSize}
      attribute's value can be found in the {@link #SignInButton} array.


<p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>wide</code></td><td>0</td><td></td></tr>
<tr><td><code>standard</code></td><td>1</td><td></td></tr>
<tr><td><code>icon_only</code></td><td>2</td><td></td></tr>
</table>

      @attr name com.velvetec:buttonSize
     */
    public static final int SignInButton_buttonSize=0;
    /**
      <p>This symbol is the offset where the {@link com.velvetec.R.attr#colorScheme}
      attribute's value can be found in the {@link #SignInButton} array.


<p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>light</code></td><td>0</td><td></td></tr>
<tr><td><code>dark</code></td><td>1</td><td></td></tr>
</table>

      @attr name com.velvetec:colorScheme
     */
    public static final int SignInButton_colorScheme=1;
    /**
      <p>This symbol is the offset where the {@link com.velvetec.R.attr#scopeUris}
      attribute's value can be found in the {@link #SignInButton} array.
      @attr name com.velvetec:scopeUris
     */
    public static final int SignInButton_scopeUris=2;
  }
  public static final class string {
    private string() {}

    public static final int app_name=0x7f0e001b;
    public static final int common_google_play_services_enable_button=0x7f0e001d;
    public static final int common_google_play_services_enable_text=0x7f0e001e;
    public static final int common_google_play_services_enable_title=0x7f0e001f;
    public static final int common_google_play_services_install_button=0x7f0e0020;
    public static final int common_google_play_services_install_text=0x7f0e0021;
    public static final int common_google_play_services_install_title=0x7f0e0022;
    public static final int common_google_play_services_notification_ticker=0x7f0e0024;
    public static final int common_google_play_services_unknown_issue=0x7f0e0025;
    public static final int common_google_play_services_unsupported_text=0x7f0e0026;
    public static final int common_google_play_services_update_button=0x7f0e0027;
    public static final int common_google_play_services_update_text=0x7f0e0028;
    public static final int common_google_play_services_update_title=0x7f0e0029;
    public static final int common_google_play_services_updating_text=0x7f0e002a;
    public static final int common_google_play_services_wear_update_text=0x7f0e002b;
    public static final int common_open_on_phone=0x7f0e002c;
    public static final int common_signin_button_text=0x7f0e002d;
    public static final int common_signin_button_text_long=0x7f0e002e;
    public static final int fcm_fallback_notification_channel_label=0x7f0e0032;
  }
  public static final class id {
    private id() {}

    public static final int adjust_height=0x7f09003b;
    public static final int adjust_width=0x7f09003c;
    public static final int auto=0x7f090040;
    public static final int dark=0x7f09004f;
    public static final int icon_only=0x7f09005e;
    public static final int light=0x7f090063;
    public static final int none=0x7f09006f;
    public static final int normal=0x7f090070;
    public static final int radio=0x7f090079;
    public static final int standard=0x7f090094;
    public static final int text=0x7f0900a0;
    public static final int text2=0x7f0900a1;
    public static final int wide=0x7f0900b2;
    public static final int wrap_content=0x7f0900b4;
  }
  public static final class integer {
    private integer() {}

    public static final int google_play_services_version=0x7f0a0004;
  }
  public static final class color {
    private color() {}

    public static final int common_google_signin_btn_text_dark=0x7f05002d;
    public static final int common_google_signin_btn_text_dark_default=0x7f05002e;
    public static final int common_google_signin_btn_text_dark_disabled=0x7f05002f;
    public static final int common_google_signin_btn_text_dark_focused=0x7f050030;
    public static final int common_google_signin_btn_text_dark_pressed=0x7f050031;
    public static final int common_google_signin_btn_text_light=0x7f050032;
    public static final int common_google_signin_btn_text_light_default=0x7f050033;
    public static final int common_google_signin_btn_text_light_disabled=0x7f050034;
    public static final int common_google_signin_btn_text_light_focused=0x7f050035;
    public static final int common_google_signin_btn_text_light_pressed=0x7f050036;
    public static final int common_google_signin_btn_tint=0x7f050037;
  }
}
