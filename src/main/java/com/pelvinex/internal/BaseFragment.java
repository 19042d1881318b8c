/*
 * Base class for checkout screens that shares the plumbing for the header, error and alert
 * banners, legal links, field hints, fieldValidity tracking, progress spinner and keyboard. Subclasses
 * set rootView and pageName and bind their banner and link views from the inflated layout. On each
 * resume, onResume speaks any pending announcement, rebuilds the header, tracks the screen and
 * hides the activity's transparent layer. readFieldValue and readFieldValueStrict set dirty when a
 * field's text differs from the stored value, and the legal-link handlers copy dirty into
 * dataChanged before they navigate away. FieldWatcher records focus in focusedView, and
 * scrollListener clears that focus once the field scrolls out of view.
 */
package com.pelvinex.internal;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ExpandableHeader;
import com.pelvinex.checkout.widget.progressbar.CircularLayout;
import com.pelvinex.checkout.widget.progressbar.VCOProgressSpinner;

public abstract class BaseFragment
  extends Fragment
{
  /**
   * Spoken to accessibility services on every onResume; nothing here clears it, so it repeats on
   * each resume until replaced.
   */
  private String announcement;
  /**
   * Set to true by the readFieldValue methods when a field's text differs from the stored value;
   * nothing here resets it.
   */
  protected boolean dirty;
  /**
   * A Boolean rather than a boolean, so null means no legal link has been opened yet.
   */
  protected Boolean dataChanged;
  /**
   * These four views stay null until bindErrorViews or bindAlertViews runs, and the show and hide
   * methods do nothing until then.
   */
  private ImageView errorIconView;
  private TextView errorMessageView;
  private TextView alertMessageView;
  private ImageView alertIconView;
  /**
   * Holds the last view that gained focus; losing focus does not clear it, only scrollListener
   * does.
   */
  protected View focusedView;
  /**
   * Holds the inverse of the value given to setInputEnabled; FieldWatcher ignores focus changes
   * while it is true.
   */
  private boolean inputEnabled;
  /**
   * Used as the analytics screen name and the exit-confirmation label; onResume also compares it
   * against "Create Account" and "Sign In".
   */
  protected String pageName = "Undefined";
  /**
   * Subclasses assign this; the header, progress and spinner methods return early while it is
   * null.
   */
  protected View rootView;
  /**
   * Keyed by field id. A field with no entry counts as valid, so an empty map makes the whole form
   * valid.
   */
  protected final SparseBooleanArray fieldValidity = new SparseBooleanArray();
  /**
   * Lets showProgress and hideProgress start and stop the spinner once; only the delayed runnable
   * in showProgress sets it to true.
   */
  private boolean spinnerShowing = false;
  /**
   * isViewOnScreen returns false when getView() is null, so a recorded focused field also loses
   * focus after the fragment's view is gone.
   */
  protected ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener()
  {
    @Override
    public final void onScrollChanged()
    {
      // Drop focus once the focused field has scrolled out of sight
      if ((!isViewOnScreen(getView(), BaseFragment.this.focusedView)) && (BaseFragment.this.focusedView != null)) {
        BaseFragment.this.focusedView.clearFocus();
      }
    }
  };
  
  public abstract String getPageTitle();
  
  @Override
  public void onResume()
  {
    // getView() must be non-null at this point for the announcement call.
    super.onResume();
    if (!TextUtils.isEmpty(this.announcement)) {
      getView().announceForAccessibility(this.announcement);
    }
    updateHeader();
    Analytics2.getInstance().trackScreen(this.pageName);
    if (((this.pageName.equals("Create Account")) || (this.pageName.equals("Sign In"))) && (!TextUtils.isEmpty(CheckoutFlowData.getInstance().getVmeUser().getUsername())))
    {
      CheckoutFlowData.getInstance();
    }
    if (VisaActivity.getInstance() != null) {
      // Posted to the UI thread; the instance is checked again inside the runnable because the
      // activity may be gone by the time it runs.
      VisaActivity.getInstance().runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().showTransparentLayer(false);
          }
        }
      });
    }
  }
  
  /**
   * Returns early if the layout has no vco_header. Otherwise it sets defaults (progress disabled,
   * not expandable), then lets each listed screen type override them: most become expandable, and
   * WebPageFragment turns the progress bar on. It installs the navigation listener last and passes
   * the header to FlowController, so any settings FlowController applies come after the ones made
   * here.
   */
  public final void updateHeader()
  {
    ExpandableHeader expandableHeader = rootView == null ? null : (ExpandableHeader)rootView.findViewById(R.id.vco_header);
    if (expandableHeader == null) {
      return;
    }
    String str = SessionManager.getInstance().getProfile().getEnvironment();
    if (str != null) {
      expandableHeader.showWatermark(str.contains("sandbox"));
    } else {
      expandableHeader.showWatermark(false);
    }
    expandableHeader.setProgressDisable(true);
    expandableHeader.setExpandable(false);
    if ((this instanceof ManualSignInFragment)) {
      expandableHeader.showWatermark(false);
      expandableHeader.setExpandable(true);
    }
    if ((this instanceof ReviewFragment)) {
      expandableHeader.showWatermark(false);
      expandableHeader.setExpandable(true);
    }
    if ((this instanceof WelcomeFragment)) {
      expandableHeader.showWatermark(false);
      expandableHeader.setExpandable(true);
    }
    if ((this instanceof CreatePasswordFragment)) {
      expandableHeader.showWatermark(false);
      expandableHeader.setExpandable(true);
    }
    if ((this instanceof OtpFragment)) {
      expandableHeader.showWatermark(false);
      expandableHeader.setExpandable(true);
    }
    if ((this instanceof ForgotPasswordFragment)) {
      expandableHeader.showWatermark(false);
      expandableHeader.setExpandable(true);
    }
    if ((this instanceof VerificationCodeFragment)) {
      expandableHeader.showWatermark(false);
      expandableHeader.setExpandable(true);
    }
    if ((this instanceof OtpResendFragment)) {
      expandableHeader.showWatermark(false);
      expandableHeader.setExpandable(true);
    }
    if ((this instanceof SummaryFragment)) {
      expandableHeader.showWatermark(false);
      expandableHeader.setExpandable(true);
    }
    if ((this instanceof WebPageFragment))
    {
      expandableHeader.setProgressDisable(false);
      expandableHeader.showProgressBar(true);
    }
    // Left navigation tracks "Back" and hands control to the subclass's onReady. Right navigation
    // checks the activity's current foreground fragment, not this one, and asks for exit
    // confirmation unless that fragment is one of the four listed types.
    expandableHeader.setNavigationListener(new ExpandableHeader.NavigationListener()
    {
      @Override
      public final void leftNavPressed()
      {
        Analytics2.getInstance().trackButtonClick("Back");
        BaseFragment.this.onReady();
      }
      
      @Override
      public final void rightNavPressed()
      {
        if (((!(VisaActivity.getInstance().getForegroundFragment() instanceof ManualSignInFragment)) && (!(VisaActivity.getInstance().getForegroundFragment() instanceof ReviewFragment)) && (!(VisaActivity.getInstance().getForegroundFragment() instanceof WelcomeFragment))) && (!(VisaActivity.getInstance().getForegroundFragment() instanceof CreatePasswordFragment))) {
          VisaActivity.getInstance().confirmExit(BaseFragment.this.pageName);
        }
      }
    });
    
    FlowController.getInstance();
    FlowController.updateHeader(expandableHeader);
  }
  
  protected final boolean isFormValid()
  {
    return areAllFieldsValid();
  }
  
  /**
   * Returns at the first invalid entry. For example, {email: true, phone: false} returns false on
   * the second entry, and an empty map returns true.
   */
  protected final boolean areAllFieldsValid()
  {
    new StringBuilder("isEveryFieldValid error mappings: ").append(this.fieldValidity);
    int i = 0;
    while (i < this.fieldValidity.size()) {
      if (this.fieldValidity.valueAt(i)) {
        i += 1;
      } else {
        return false;
      }
    }
    return true;
  }
  
  /**
   * If the layout lacks these ids, findViewById returns null and error display stays a no-op.
   */
  protected final void bindErrorViews(View view)
  {
    this.errorMessageView = ((TextView)view.findViewById(R.id.com_pelvinex_checkout_tvServerSideError_Message));
    this.errorIconView = ((ImageView)view.findViewById(R.id.com_pelvinex_checkout_ivErrorIcon));
  }

  protected final void bindAlertViews(View view) {
    this.alertMessageView = ((TextView)view.findViewById(R.id.com_pelvinex_checkout_tvServerSideAlert_Message));
    this.alertIconView = ((ImageView)view.findViewById(R.id.com_pelvinex_checkout_ivAlertIcon));
  }

  public final void showAlert(String message) {
    if ((this.alertMessageView == null) || (this.alertIconView == null)) {
      return;
    }

    this.alertIconView.setVisibility(View.VISIBLE);
    this.alertMessageView.setVisibility(View.VISIBLE);
    this.alertMessageView.setText(message);

    // Sending TYPE_WINDOW_STATE_CHANGED makes accessibility services read out the new message.
    this.alertMessageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
  }

  public final void hideAlert() {
    if ((this.alertMessageView == null) || (this.alertIconView == null)) {
      return;
    }

    this.alertMessageView.setVisibility(View.GONE);
    this.alertIconView.setVisibility(View.GONE);
  }
  
  /**
   * Terms and privacy first try the plain ids and fall back to the "_rc" variants; cookies has no
   * fallback. A listener is attached only to links that were found.
   */
  protected final void bindLinkViews(View view)
  {
    TextView termsLink = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_terms_link);
    if (termsLink == null) {
      termsLink = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_terms_link_rc);
    }
    TextView privacyLink = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_privacy_link);
    if (privacyLink == null) {
      privacyLink = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_privacy_link_rc);
    }
    TextView cookiesLink = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_cookies_link);
    if (termsLink != null) {
      termsLink.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View link)
        {
          BaseFragment.this.onTermsClicked();
        }
      });
    }
    if (privacyLink != null) {
      privacyLink.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View link)
        {
          BaseFragment.this.onPrivacyClicked();
        }
      });
    }
    if (cookiesLink != null) {
      cookiesLink.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View link)
        {
          BaseFragment.this.onCookiesClicked();
        }
      });
    }
  }
  
  /**
   * Clears the error, records dirty in dataChanged, builds the terms URL for the current locale,
   * navigates to it and tracks the click.
   */
  protected final void onTermsClicked()
  {
    hideError();
    dataChanged = Boolean.valueOf(dirty);
    LegalLink link = LegalLink.TERMS_OF_SERVICE;
    CheckoutFlowData.getInstance();
    String url = link.buildUrl(CheckoutFlowData.getCurrentLocale());
    FragmentNavigator.getInstance();
    FragmentNavigator.showScreen(url);
    Analytics2.getInstance().trackLinkClick("Terms");
  }
  
  protected final void onPrivacyClicked()
  {
    hideError();
    dataChanged = Boolean.valueOf(dirty);
    LegalLink link = LegalLink.PRIVACY_POLICY;
    CheckoutFlowData.getInstance();
    String url = link.buildUrl(CheckoutFlowData.getCurrentLocale());
    FragmentNavigator.getInstance();
    FragmentNavigator.showScreen(url);
    Analytics2.getInstance().trackLinkClick("Privacy Policy");
  }
  
  /**
   * Unlike terms and privacy, this opens the account fragment through TermsAndConditionsManager
   * instead of building a URL.
   */
  protected final void onCookiesClicked()
  {
    hideError();
    dataChanged = Boolean.valueOf(dirty);
    TermsAndConditionsManager.getInstance();
    TermsAndConditionsManager.showAccountFragment();
    Analytics2.getInstance();
    Analytics2.getInstance().trackLinkClick("Cookies");
  }
  
  public final void hideError()
  {
    if ((this.errorMessageView == null) || (this.errorIconView == null)) {
      return;
    }
    // 8 is View.GONE, so the banner gives up its layout space.
    this.errorMessageView.setVisibility(View.GONE);
    this.errorIconView.setVisibility(View.GONE);
  }
  
  /**
   * Only records views that gain focus; a focus loss leaves the earlier view recorded.
   */
  protected final void setFocusedView(View view, boolean hasFocus)
  {
    if (hasFocus) {
      this.focusedView = view;
    }
  }
  
  public final void setInputEnabled(boolean enabled)
  {
    // Stored inverted: while the flag is set, focus changes are ignored
    this.inputEnabled = (enabled ^ true);
  }
  
  protected final boolean isInputEnabled()
  {
    return this.inputEnabled;
  }
  
  /**
   * A null old value is treated as "", so an empty field compared with null does not mark the form
   * dirty. For example, old "a" and field "ab" sets dirty.
   */
  protected final String readFieldValue(EditText field, String previousValue)
  {
    String oldValue = previousValue == null ? "" : previousValue;
    String newValue = AddressLines.getFieldText(field, false);
    if (!oldValue.equals(newValue)) {
      dirty = true;
    }
    return newValue;
  }
  
  protected final void handleError(String message)
  {
    // Only an exact match with the vco_common_error_ofacDeny string logs the session out; any
    // other message, including an empty one, goes to showError.
    if ((VisaActivity.getInstance().getApplicationContext() != null) && (!TextUtils.isEmpty(message)) && (message.equals(VisaActivity.getInstance().getApplicationContext().getResources().getString(R.string.vco_common_error_ofacDeny)))) {
      SessionManager.getInstance().logout();
    } else {
      showError(message);
    }
  }
  
  public void showError(String message) {
    if ((this.errorMessageView == null) || (this.errorIconView == null)) {
      return;
    }
    this.errorIconView.setVisibility(View.VISIBLE);
    this.errorMessageView.setVisibility(View.VISIBLE);
    this.errorMessageView.setText(message);

    this.errorMessageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
  }

  /**
   * getHitRect fills the rect with the container's bounds, but getLocalVisibleRect overwrites it
   * with the child's own visible area. The result is therefore true when any part of the child is
   * visible on screen, and false if either view is null.
   */
  protected static boolean isViewOnScreen(View container, View child)
  {
    if ((container != null) && (child != null))
    {
      Rect rect = new Rect();
      container.getHitRect(rect);
      return child.getLocalVisibleRect(rect);
    }
    return false;
  }
  
  /**
   * labelId is the label resource, hintId the focused-hint resource and hasFocus whether
   * the field has focus. The method acts only while the fragment is added and the field is VISIBLE.
   */
  protected final void updateFieldHint(EditText field, TextView label, int labelId, int hintId, boolean hasFocus)
  {
    if ((isAdded()) && (field != null) && (field.getVisibility() == View.VISIBLE))
    {
      int i;
      if (TextUtils.isEmpty(AddressLines.getFieldText(field))) {
        i = 1;
      } else {
        i = 0;
      }
      label.setTextAppearance(VisaActivity.getInstance(), hasFocus ? R.style.com_pelvinex_checkout_VisaCheckoutHintLabelFocused : R.style.com_pelvinex_checkout_VisaCheckoutHintLabel);
      int j;
      // The label shows when the field has focus or holds text; otherwise it is INVISIBLE,
      // which keeps its space so the layout does not jump.
      if ((hasFocus) || (i == 0)) {
        j = View.VISIBLE;
      } else {
        j = View.INVISIBLE;
      }
      label.setVisibility(j);
      String labelText;
      // A resource id of 0 or less gives "" instead of a lookup.
      if (labelId > 0) {
        labelText = getString(labelId);
      } else {
        labelText = "";
      }
      String hintText;
      if (hintId > 0) {
        hintText = getString(hintId);
      } else {
        hintText = "";
      }
      field.setHint(hasFocus ? hintText : labelText);
      label.setText(labelText);
      String description;
      if (field.getContentDescription() != null) {
        description = field.getContentDescription().toString();
      } else {
        description = "";
      }
      if (TextUtils.isEmpty(field.getContentDescription()))
      {
        description = labelText;
        if (!TextUtils.isEmpty(hintText)) {
          description = labelText + " " + hintText;
        }
      }
      field.setContentDescription(description);
      field.setTag(description);
    }
  }
  
  public static VisaActivity getVisaActivity()
  {
    return VisaActivity.getInstance();
  }
  
  public String getPageName()
  {
    return this.pageName;
  }
  
  public abstract void onReady();

  /**
   * Parses an HTML string resource and replaces each URLSpan with a ClickableSpan that has the
   * same range and flags. A tap then posts Event(38, url) on EventBus instead of opening the link.
   * underline sets underlining and color sets the link color. LinkMovementMethod is required,
   * or taps never reach the spans.
   */
  public final void setLinkedText(int paramInt1, TextView textView, final boolean underline, final int color)
  {
    String str = getResources().getString(paramInt1);
    CharSequence htmlPrivacy = Html.fromHtml(str);
    SpannableStringBuilder strBuilder = new SpannableStringBuilder(htmlPrivacy);

    URLSpan[] arrayOfURLSpan = strBuilder.getSpans(0, htmlPrivacy.length(), URLSpan.class);
    for (final URLSpan span : arrayOfURLSpan)
    {
      // paramInt1 is reused here as the span start because the resource id is no longer needed.
      paramInt1 = strBuilder.getSpanStart(span);
      int endSpan = strBuilder.getSpanEnd(span);
      int flagSpan = strBuilder.getSpanFlags(span);
      strBuilder.setSpan(new ClickableSpan()
      {
        @Override
        public final void onClick(View widget) {
        EventBus.getInstance().notifyListeners(new Event(38, span.getURL()));
        }
        
        @Override
        public final void updateDrawState(TextPaint paint)
        {
          super.updateDrawState(paint);
          if (underline) {
            paint.setUnderlineText(true);
          } else {
            paint.setUnderlineText(false);
          }
          paint.setColor(color);
        }
      }, paramInt1, endSpan, flagSpan);
      strBuilder.removeSpan(span);
    }
    textView.setText(strBuilder);
    textView.setLinksClickable(true);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }
  
  public final void setProgressVisible(boolean visible)
  {
    if (rootView != null)
    {
      ExpandableHeader localExpandableHeader = (ExpandableHeader)rootView.findViewById(R.id.vco_header);
      if (localExpandableHeader != null)
      {
        // The disable flag is the inverse of visibility, so showing progress also enables it.
        localExpandableHeader.setProgressDisable(visible ^ true);
        localExpandableHeader.showProgress(visible);
      }
    }
  }
  
  /**
   * Starts the circular reveal and waits for its duration plus the start delay. Then it clears the
   * form, starts the spinner, marks it as showing and saves the credentials, in that order.
   */
  public final void showProgress(final SignInCallback callback)
  {
    if ((rootView == null) || (spinnerShowing)) {
      return;
    }
    ((CircularLayout)rootView.findViewById(R.id.vco_circularLayout)).getViewAnimationUtils().animateCircularReveal(CircularLayout.DURATION_CIRCULAR);
    rootView.postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        callback.onClearForm();
        ((VCOProgressSpinner)rootView.findViewById(R.id.spinner)).startAnimation();
        spinnerShowing = true;

        callback.onSaveCredentials();
      }
    }, CircularLayout.DURATION_CIRCULAR + CircularLayout.DURATION_CIRCULAR_START_DELAY);
  }
  
  /**
   * Does nothing unless showProgress's runnable has already run.
   */
  public final void hideProgress()
  {
    if ((rootView == null) || (!spinnerShowing)) {
      return;
    }
    ((VCOProgressSpinner)rootView.findViewById(R.id.spinner)).stopAnimation();
    spinnerShowing = false;
  }
  
  /**
   * Showing the keyboard targets the view itself; hiding it needs the view's window token. Nothing
   * happens when the fragment has no context or the view is null.
   */
  public final void toggleKeyboard(View view, boolean visibility) {
    if (getContext() == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
      "input_method");

    if ((imm == null) || (view == null)) {
      return;
    }
    if (visibility) {
      imm.showSoftInput(view, 0);
    } else {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
  
  public final void setAnnouncement(int stringId)
  {
    this.announcement = getResources().getString(stringId);
  }
  
  public final void setAnnouncement(String announcement)
  {
    this.announcement = announcement;
  }
  
  /**
   * Uses a new Paint with default settings and a text size in pixels. It returns the width of the
   * text's ink bounds, not its advance width.
   */
  public static int measureTextWidth(String text, int textSize)
  {
    Paint localPaint = new Paint();
    Rect localRect = new Rect();
    localPaint.setTextSize(textSize);
    localPaint.getTextBounds(text, 0, text.length(), localRect);
    return localRect.width();
  }
  
  /**
   * Same as readFieldValue, except getFieldText receives true instead of false.
   */
  protected final String readFieldValueStrict(EditText textView, String oldValue)
  {
    if (oldValue == null) {
      oldValue = "";
    }
    String newValue = AddressLines.getFieldText(textView, true);
    if (!oldValue.equals(newValue)) {
      dirty = true;
    }
    return newValue;
  }
  
  /**
   * An inner class, so owner is always the enclosing fragment. Focus changes are dropped while the
   * inverted input flag is set. Focus is recorded even when the fragment is hidden, but the
   * subclass callback runs only while the fragment is visible.
   */
  protected abstract class FieldWatcher
    implements View.OnFocusChangeListener
  {
    private BaseFragment owner = BaseFragment.this;
    
    public abstract void onFocusStateChanged(boolean hasFocus);
    
    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
      if (owner.isInputEnabled()) {
        return;
      }
      owner.setFocusedView(view, hasFocus);
      if (owner.isVisible()) {
        onFocusStateChanged(hasFocus);
      }
    }
  }
}
