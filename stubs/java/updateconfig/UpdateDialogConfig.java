// Stand-in for the app-update dialog library (not served by the registry): the dialog's look.
package updateconfig;

/** How the update dialog looks: its style name, cancel text, logo, button and text colours. */
public class UpdateDialogConfig {
    public String uiType = "PLENTIFUL";
    public String cancelBtnText = "";
    public int updateLogoImgRes;
    public int updateBtnBgRes;
    public int titleTextColor;
    public float titleTextSize;
    public int contentTextColor;

    public void setUiType(String uiType) { this.uiType = uiType; }
    public void setCancelBtnText(String text) { this.cancelBtnText = text; }
    public void setUpdateLogoImgRes(int res) { this.updateLogoImgRes = res; }
    public void setUpdateBtnBgRes(int res) { this.updateBtnBgRes = res; }
    public void setTitleTextColor(int color) { this.titleTextColor = color; }
    public void setTitleTextSize(float size) { this.titleTextSize = size; }
    public void setContentTextColor(int color) { this.contentTextColor = color; }

    // The same settings under the names the settings screen uses.
    public String getTheme() { return uiType; }
    public void setTheme(String theme) { this.uiType = theme; }
    public String getCancelText() { return cancelBtnText; }
    public void setCancelText(String text) { this.cancelBtnText = text; }
    public int getLayoutRes() { return updateLogoImgRes; }
    public void setLayoutRes(int res) { this.updateLogoImgRes = res; }
    public int getImageRes() { return updateBtnBgRes; }
    public void setImageRes(int res) { this.updateBtnBgRes = res; }
    public int getTextColor() { return titleTextColor; }
    public void setTextColor(int color) { this.titleTextColor = color; }
    public float getTextSize() { return titleTextSize; }
    public void setTextSize(float size) { this.titleTextSize = size; }
    public int getButtonColor() { return contentTextColor; }
    public void setButtonColor(int color) { this.contentTextColor = color; }
}
