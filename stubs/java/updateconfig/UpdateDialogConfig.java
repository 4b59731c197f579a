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
}
