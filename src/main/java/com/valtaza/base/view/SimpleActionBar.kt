/*
 * A custom action bar view that inflates a fixed layout into itself and shows a back button, a
 * title, a left subtitle, a text menu, a smaller sub-text menu and an icon menu. The init block
 * first reads the styled XML attributes into fields and recycles the array, then initViews finds
 * the child views and applies those values, so every setter relies on construction having
 * finished. All taps go to one listener field: back taps reach onBack, while menu taps reach
 * onClickMenu only if that listener also implements SimpleActionBarListener. At runtime,
 * setMenuIcon and setMenuText each hide the other menu, so only the most recent of the two stays
 * visible.
 */
package com.valtaza.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.base.R

class SimpleActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var mBackFrameLayout: FrameLayout
    private lateinit var mBackView: AppCompatImageView
    private lateinit var mTitleView: AppCompatTextView
    private lateinit var mLeftTitleView: AppCompatTextView
    private lateinit var mMenuView: AppCompatTextView
    private lateinit var mMenuViewSub: AppCompatTextView
    private lateinit var mMenuViewIv: AppCompatImageView

    private var listener: SimpleActionBarBackListener? = null
    private var titleTextColor: Int = Color.WHITE
    /**
     * Sizes are kept in pixels, because sp2px converts them and getDimension returns pixels. They
     * are then applied with COMPLEX_UNIT_PX so they are not scaled a second time. For example,
     * with a font scale factor of 2, 16sp is stored and shown as 32px.
     */
    private var titleTextSize = SizeUtils.sp2px(16f).toFloat()
    private var titleText: String? = null

    private var leftTitleText: String? = null
    private var leftTitleTextColor: Int = Color.BLACK
    private var leftTitleTextSize = SizeUtils.sp2px(12f).toFloat()


    /**
     * There is no initializer, so Kotlin requires the init block to assign this before any use;
     * the same holds for menuTextBold, menuShowSub and menuShowIcon.
     */
    private var menuShow: Boolean
    private var menuText: String? = null

    private var menuTextBold: Boolean
    private var menuTextColor: Int = Color.WHITE
    private var menuTextSize = SizeUtils.sp2px(12f).toFloat()

    /**
     * This -1 is always replaced in init, because getResourceId falls back to shape_red_12.
     */
    @DrawableRes
    private var menuBackground = -1
    private var menuShowSub: Boolean
    private var menuTextSub: String? = null
    private var menuTextColorSub: Int = Color.WHITE
    private var menuTextSizeSub = SizeUtils.sp2px(12f).toFloat()
    @DrawableRes
    private var menuBackgroundSub = -1

    private var menuShowIcon: Boolean
    /**
     * Unlike the menu backgrounds, this keeps -1 when the attribute is missing, because init uses
     * the field itself as the fallback.
     */
    @DrawableRes
    private var menuIcon = -1

    /**
     * This default is passed as the fallback at the backIcon read in init, so the arrow shows
     * unless XML sets another icon.
     */
    @DrawableRes
    private var backIcon = R.mipmap.arrow_left
    private var backIconShow = true

    init {
        // With a null attrs, each get call below returns the default given to it.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleActionBar)
        titleText = typedArray.getString(R.styleable.SimpleActionBar_st_TitleText)
        titleTextColor =
            typedArray.getColor(R.styleable.SimpleActionBar_st_TitleTextColor, Color.WHITE)
        titleTextSize =
            typedArray.getDimension(
                R.styleable.SimpleActionBar_st_TitleTextSize,
                SizeUtils.sp2px(16f).toFloat()
            )

        //left title
        leftTitleText = typedArray.getString(R.styleable.SimpleActionBar_st_LeftTitleText)
        leftTitleTextColor =
            typedArray.getColor(R.styleable.SimpleActionBar_st_LeftTitleTextColor, Color.BLACK)
        leftTitleTextSize =
            typedArray.getDimension(
                R.styleable.SimpleActionBar_st_LeftTitleTextSize,
                SizeUtils.sp2px(12f).toFloat()
            )
        //back icon
        backIcon = typedArray.getResourceId(R.styleable.SimpleActionBar_st_backIcon, backIcon)
        backIconShow = typedArray.getBoolean(R.styleable.SimpleActionBar_st_backIconShow, true)

        //menu text
        menuShow = typedArray.getBoolean(R.styleable.SimpleActionBar_st_menuShow, false)
        menuText = typedArray.getString(R.styleable.SimpleActionBar_st_menuText)
        menuTextBold = typedArray.getBoolean(R.styleable.SimpleActionBar_st_menuTextBold, false)
        menuTextColor =
            typedArray.getColor(R.styleable.SimpleActionBar_st_menuTextColor, Color.WHITE)
        menuTextSize =
            typedArray.getDimension(
                R.styleable.SimpleActionBar_st_menuTextSize,
                SizeUtils.sp2px(12f).toFloat()
            )
        menuBackground = typedArray.getResourceId(
            R.styleable.SimpleActionBar_st_menuBackground,
            R.drawable.shape_red_12,
        )

        //menu text sub
        menuShowSub = typedArray.getBoolean(R.styleable.SimpleActionBar_st_menuShowSub, false)
        menuTextSub = typedArray.getString(R.styleable.SimpleActionBar_st_menuTextSub)
        menuTextColorSub =
            typedArray.getColor(R.styleable.SimpleActionBar_st_menuTextColorSub, Color.WHITE)
        menuTextSizeSub =
            typedArray.getDimension(
                R.styleable.SimpleActionBar_st_menuTextSizeSub,
                SizeUtils.sp2px(10f).toFloat()
            )
        menuBackgroundSub = typedArray.getResourceId(
            R.styleable.SimpleActionBar_st_menuBackgroundSub,
            R.drawable.shape_red_circle
        )

        //menu icon
        menuShowIcon = typedArray.getBoolean(R.styleable.SimpleActionBar_st_menuShowIcon, false)
        menuIcon = typedArray.getResourceId(R.styleable.SimpleActionBar_st_menuIcon, menuIcon)


        // The array is recycled only after the last read, because values must not be read from it
        // once it is recycled.
        typedArray.recycle()

        // This runs last because it copies the field values just read into the inflated views.
        initViews(context)
    }

    /**
     * A plain SimpleActionBarBackListener gets nothing here, because the menu tap is dropped unless
     * the listener has onClickMenu.
     */
    private fun onMenuTextClicked(bar: SimpleActionBar, it: View) {
        // The lambda's it is the listener and shadows the View parameter. The view passed on is
        // the field mMenuView, not the parameter.
        bar.listener?.takeIf { it is SimpleActionBarListener }
            ?.let { (it as SimpleActionBarListener).onClickMenu(bar.mMenuView) }
    }

    /**
     * This matches onMenuIconTapped and is the handler set in initViews when menuShowIcon comes
     * from XML.
     */
    private fun onMenuIconClicked(bar: SimpleActionBar, it: View) {
        bar.listener?.takeIf { it is SimpleActionBarListener }
            ?.let { (it as SimpleActionBarListener).onClickMenu(bar.mMenuViewIv) }
    }

    /**
     * The click is registered on the back frame, but onBack receives the image view inside it.
     */
    private fun onBackClicked(bar: SimpleActionBar, it: View) {
        bar.listener?.onBack(bar.mBackView)
    }

    /**
     * This is the handler that setMenuIcon installs, and it replaces any listener set in
     * initViews.
     */
    private fun onMenuIconTapped(bar: SimpleActionBar, it: View) {
        bar.listener?.takeIf { it is SimpleActionBarListener }
            ?.let { (it as SimpleActionBarListener).onClickMenu(bar.mMenuViewIv) }
    }

    /**
     * This is the handler that setMenuText installs, and it behaves like onMenuTextClicked.
     */
    private fun onMenuTextTapped(bar: SimpleActionBar, it: View) {
        bar.listener?.takeIf { it is SimpleActionBarListener }
            ?.let { (it as SimpleActionBarListener).onClickMenu(bar.mMenuView) }
    }

    private fun initViews(context: Context) {
        // The layout is inflated with this as its parent, so every findViewById below searches the
        // new children.
        inflate(context, R.layout.layout_simple_action_bar, this)
        rootLayout = findViewById(R.id.rootLayout)
        mBackView = findViewById(R.id.simpleActionBarBack)
        mBackView.setImageResource(backIcon)
        mBackView.visibility = if (backIconShow) View.VISIBLE else View.GONE
        mBackFrameLayout = findViewById(R.id.simpleActionBarBackLayout)
        // Tapping anywhere on the frame counts as a back tap, even when backIconShow has hidden
        // the image.
        mBackFrameLayout.setOnClickListener { onBackClicked(this, it) }

        mTitleView = findViewById(R.id.simpleActionBarTitle)
        mTitleView.text = titleText
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        mTitleView.setTextColor(titleTextColor)

        mLeftTitleView = findViewById(R.id.simpleActionBarSubTitle)
        mLeftTitleView.text = leftTitleText
        mLeftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTitleTextSize)
        mLeftTitleView.setTextColor(leftTitleTextColor)



        //menu text
        mMenuView = findViewById(R.id.simpleActionBarMenu)
        // When menuShow is false, the view keeps its layout defaults and gets no click listener.
        // Inside this branch, the visibility check below always gives VISIBLE.
        if (menuShow) {
            mMenuView.text = menuText
            mMenuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize)
            mMenuView.setTextColor(menuTextColor)
            mMenuView.setBackgroundResource(menuBackground)
            mMenuView.visibility = if (menuShow) View.VISIBLE else View.GONE
            mMenuView.paint.isFakeBoldText = menuTextBold
            mMenuView.setOnClickListener { onMenuTextClicked(this, it) }
        }

        //menu text sub
        mMenuViewSub = findViewById(R.id.simpleActionBarMenuSub)
        // Inside this branch menuShowSub is true, so the visibility below is always VISIBLE. No
        // click listener is ever set on the sub menu.
        if (menuShowSub) {
            mMenuViewSub.text = menuTextSub
            mMenuViewSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSizeSub)
            mMenuViewSub.setTextColor(menuTextColorSub)
            mMenuViewSub.setBackgroundResource(menuBackgroundSub)
            mMenuViewSub.visibility =
                if (menuShowSub or !menuTextSub.isNullOrBlank()) View.VISIBLE else View.GONE
        }


        //menu icon
        mMenuViewIv = findViewById(R.id.simpleActionBarMenuIcon)
        // When menuShowIcon is false, the icon view keeps its layout visibility and has no click
        // listener.
        if (menuShowIcon) {
            mMenuViewIv.setImageResource(menuIcon)
            mMenuViewIv.visibility = VISIBLE
            mMenuViewIv.setOnClickListener { onMenuIconClicked(this, it) }
        }
    }


    /**
     * These give callers direct access to the subtitle and text-menu views for styling that no
     * setter covers.
     */
    val leftSubTitleView get() = mLeftTitleView

    val menuTextView get() = mMenuView

    /**
     * The title is moved to the left and vertically centred so the subtitle can show beside it. No
     * method here reverts this.
     */
    fun showLeftSubTitle() {
        mTitleView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        mLeftTitleView.visibility = View.VISIBLE
    }

    fun setLeftSubTitle(text: String) {
        mLeftTitleView.text = text
    }

    /**
     * This sets the icon, marks it shown and installs the icon click handler, then hides the text
     * menu. The menuShow field is not cleared.
     */
    fun setMenuIcon(@DrawableRes res: Int) {
        menuIcon = res
        menuShowIcon = true
        mMenuViewIv.setImageResource(menuIcon)
        mMenuViewIv.visibility = View.VISIBLE
        mMenuViewIv.setOnClickListener { onMenuIconTapped(this, it) }
        setVisibilityTextMenu(false)
    }

    fun setMenuText(textStr: String) {
        // Only an empty string is ignored and keeps the earlier text; a blank string such as " "
        // is still applied.
        if(textStr.isEmpty()) return
        menuText = textStr
        menuShow = true
        mMenuView.text = menuText
        // This reapplies the size, color and background read from XML, so it overrides any earlier
        // setMenuTextColor or setMenuTextBackground call.
        mMenuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize)
        mMenuView.setTextColor(menuTextColor)
        mMenuView.setBackgroundResource(menuBackground)
        // menuShow was just set to true, so this always gives VISIBLE. After that the icon menu is
        // hidden.
        mMenuView.visibility = if (menuShow) View.VISIBLE else View.GONE
        mMenuView.setOnClickListener { onMenuTextTapped(this, it) }
        setVisibilityImgMenu(false)
    }

    fun setMenuTextBackground(@DrawableRes res: Int) {
        mMenuView.setBackgroundResource(res)
    }

    fun setMenuTextBackgroundColor(@ColorInt color: Int) {
        mMenuView.setBackgroundColor(color)
    }

    fun setMenuTextColor(@ColorInt color: Int) {
        mMenuView.setTextColor(color)
    }

    fun setMenuTextDrawableRight(@DrawableRes res: Int) {
        // mMenuView is assigned during construction, so this check only matters if the method is
        // reached before initViews runs.
        if (::mMenuView.isInitialized) {
            mMenuView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0)
        }
    }

    fun setMenuTextEnable(enable: Boolean) {
        mMenuView.isEnabled = enable
    }

    fun setMenuViewSubText(str: String) {
        // A blank string hides the sub menu but is still stored as its text.
        if (str.isBlank()) mMenuViewSub.visibility = View.GONE
        else mMenuViewSub.visibility = View.VISIBLE
        mMenuViewSub.text = str
    }

    /**
     * Both overloads store into the same field. Passing a plain SimpleActionBarBackListener means
     * menu taps are dropped.
     */
    fun setSimpleActionBarListener(call: SimpleActionBarBackListener) {
        listener = call
    }

    fun setSimpleActionBarListener(call: SimpleActionBarListener) {
        this.listener = call
    }

    /**
     * The resource is resolved to a string and goes through the String overload, so it is logged
     * as well.
     */
    fun setTextTitle(@StringRes strRes: Int) {
        setTextTitle(context.getString(strRes))
    }

    fun setTextTitle(str: String) {
        // Every title change is written to the debug log.
        LogUtils.d("setTextTitle: -----> $str")
        mTitleView.text = str
    }

    fun setTextTitleColor(@ColorInt color: Int) {
        mTitleView.setTextColor(color)
    }

    /**
     * Only the view's visibility changes here; menuShowIcon and the click listener stay as they
     * are. The two methods below work the same way.
     */
    fun setVisibilityImgMenu(status: Boolean) {
        mMenuViewIv.visibility = if (status) View.VISIBLE else View.GONE
    }

    fun setVisibilityTextMenu(status: Boolean) {
        mMenuView.visibility = if (status) View.VISIBLE else View.GONE
    }

    fun setVisibilityTextMenuSub(status: Boolean) {
        mMenuViewSub.visibility = if (status) View.VISIBLE else View.GONE
    }


    /**
     * The listener field is typed as the base interface, so the click handlers test for this
     * subtype at tap time.
     */
    interface SimpleActionBarListener : SimpleActionBarBackListener {
        fun onClickMenu(view: View)
    }

    interface SimpleActionBarBackListener {
        fun onBack(view: View)
    }

}
