/*
 * Drives the small-merchant certification steps and the bank's three-step form under Robolectric.
 * Each test first signs in and seeds the saved form through PrefsCache, since each screen's
 * onCreate reads that form when the activity is built. The test then clicks through a step and
 * checks three things: which activity was started next, what the step wrote back into PrefsCache,
 * and what StubServer.shared() recorded as posted. Submissions and some step transitions finish
 * asynchronously, so the tests poll with AppTest.idleUntil instead of asserting straight after the
 * click.
 */
package com.valtaza.agent.activity.certification

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.certification.citic.CIReviewProgressActivity
import com.valtaza.agent.activity.certification.citic.CITICCollectionActivity
import com.valtaza.agent.activity.certification.citic.CITICInformationActivity
import com.valtaza.agent.activity.certification.citic.CITICMainActivity
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.api.data.InfoCertificationBean
import com.valtaza.agent.api.data.LeshuaImgBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.ResponWrap
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/**
 * The step-by-step certification screens kept beside CITICMergeActivity: the small-merchant form
 * (type, identity, collection card, review progress) and the bank's three-step form. Nothing
 * outside their own steps opens MerchantCertificationActivity or CITICMainActivity, so they are
 * opened directly with the extras their onCreate reads; each other screen is opened as its step
 * opens it.
 */
@RunWith(RobolectricTestRunner::class)
class CertificationStepScreensTest {

    /**
     * A getter rather than a stored value, so every read fetches the current Robolectric
     * application used as the Intent context.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds a form with every step filled. Its id of 7 is what the review progress screen is
     * expected to post as lsid. Its b_merchantType of 2 is expected to show entry 1 of
     * certification_types on the form.
     */
    private fun merchantInfo() = InfoCertificationBean().apply {
        id = 7; status = 0; b_merchantType = 2; c_mobile = "13800000001"
        l_idCardNo = "420106199001011234"; l_legalName = "张三"; l_idCardStart = "2015-03-01"; l_idCardEnd = "2035-03-01"
        b_merchantName = "张三便利店"; b_z_mccText = "便利店"; a_z_province = "湖北省"; a_z_city = "武汉市"; a_z_area = "江汉区"
        a_address = "解放大道1号"; license = "91420106MA4K00001X"; licenseFullName = "武汉市江汉区张三便利店"
        licenseAddress = "解放大道1号"; licenseStart = "2015-03-01"; licenseEnd = "2035-03-01"; acc_bankCardNo = "6222020200112233445"; acc_holder = "张三"
        // Account type 1 is the default here; one test overrides it to 2 to check that the card
        // step keeps the stored value rather than resetting it.
        acc_z_bankName = "中国工商银行"; acc_z_bankArea = "湖北省"; acc_z_bankCity = "武汉市"; acc_z_branchName = "江汉支行"; acc_type = 1
    }

    /**
     * The bank form's seed. PAN is the card number the submit and card step are checked against,
     * and branchName is what the card step is expected to show in its bank name view.
     */
    private fun citicInfo() = CiticInfoBean().apply {
        USER_TYPE = 1; USER_PHONE = "13800000001"; CORP_NM = "张三"; CORP_ID_NO = "420106199001011234"
        USER_NM = "张三"; USER_ID_NO = "420106199001011234"; PAN = "6222020200112233445"; PAN_NUM = "102521000013"
        branchName = "江汉支行"; bank_type = 0
    }

    /** Signed in with a saved form, as the review page's "change" button opens it. */
    private fun merchantForm(): MerchantCertificationActivity {
        // Signing in and caching the form must come before buildActivity, because setup() runs
        // create, start and resume at once and onCreate reads both.
        AppTest.signIn()
        PrefsCache.setRegSmall(merchantInfo())
        return Robolectric.buildActivity(MerchantCertificationActivity::class.java,
            Intent(app, MerchantCertificationActivity::class.java).putExtra("edit_or_fill", 1)).setup().get()
    }

    /**
     * Flushes pending fragment transactions so that the confirmation dialog shown by the submit
     * click can be found by its tag. If no dialog was shown, the cast of null fails and the test
     * fails there. Clicking the positive button is what lets the screen go on to post.
     */
    private fun confirm(screen: FragmentActivity) {
        screen.supportFragmentManager.executePendingTransactions()
        val dialog = screen.supportFragmentManager.findFragmentByTag("confirm_merchant") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theMerchantFormIsSubmittedWithItsFilledSteps() {
        AppTest.signIn()
        PrefsCache.setRegSmall(merchantInfo())
        // As the review page's "change" button opens it.
        val intent = Intent(app, MerchantCertificationActivity::class.java).putExtra("edit_or_fill", 1)
        val screen = Robolectric.buildActivity(MerchantCertificationActivity::class.java, intent).setup().get()
        // A saved type of 2 selects entry 1 of the string array, so the array is read at index
        // type minus one.
        assertEquals(app.resources.getStringArray(R.array.certification_types)[1],
            screen.findViewById<TextView>(R.id.tv_type_name_select).text.toString())
        screen.findViewById<View>(R.id.btn_index_improvement_task).performClick()
        confirm(screen)
        // The post happens after the confirm click returns, so the test polls until StubServer has
        // recorded at least one regSelf request.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/leshua/regSelf").isNotEmpty() })
        // StubServer.shared() keeps every request, so last() picks the one this submit sent.
        val sent = StubServer.shared().posted("store/leshua/regSelf").last()
        assertEquals("张三便利店", sent.get("b_merchantName").asString)
        assertEquals("6222020200112233445", sent.get("acc_bankCardNo").asString)
    }

    @Test
    fun choosingTheSoleTraderTypeShowsItsName() {
        val screen = merchantForm()
        screen.findViewById<View>(R.id.btn_shop_type_button).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        val dialog = screen.supportFragmentManager.findFragmentByTag("certification_type_dialog") as DialogFragment
        // The dialog's third row reports type 3, the last of the three names.
        dialog.requireView().findViewById<View>(R.id.cons_merchant_type_02).performClick()
        // Only the label is checked here; the next test checks that the same pick changes which
        // endpoint the submit uses.
        assertEquals("个体工商户", screen.findViewById<TextView>(R.id.tv_type_name_select).text.toString())
    }

    @Test
    fun theSoleTraderTypePickedIsTheOneSubmitted() {
        AppTest.signIn()
        PrefsCache.setRegSmall(merchantInfo())
        val form = Robolectric.buildActivity(MerchantCertificationActivity::class.java,
            Intent(app, MerchantCertificationActivity::class.java).putExtra("edit_or_fill", 1)).setup()
        val screen = form.get()
        screen.findViewById<View>(R.id.btn_shop_type_button).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        val dialog = screen.supportFragmentManager.findFragmentByTag("certification_type_dialog") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.cons_merchant_type_02).performClick() // type 3
        // As the collection step's next button brings the form back with both steps filled.
        form.newIntent(Intent(app, MerchantCertificationActivity::class.java))
        // The shared server may already hold regCompany posts from elsewhere, so the count is
        // taken first and the test waits for it to grow rather than for the list to be non-empty.
        val before = StubServer.shared().posted("store/leshua/regCompany").size
        screen.findViewById<View>(R.id.btn_index_improvement_task).performClick()
        confirm(screen)
        // Type 3 is expected to submit to regCompany rather than the regSelf endpoint that type 2
        // used above.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/leshua/regCompany").size > before })
    }

    @Test
    fun theIdentityStepKeepsTheFormAndGoesOnToTheCollectionCard() {
        val merchant = merchantForm()
        merchant.findViewById<View>(R.id.con_merchant_step_02).performClick()
        // nextStartedActivity removes the intent from the queue, and the same intent builds the
        // next screen, so it carries whatever extras the form put on it.
        val opened = shadowOf(merchant).nextStartedActivity
        assertEquals(IdentityInformationActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(IdentityInformationActivity::class.java, opened).setup().get()
        // The identity step is pre-filled from the cached form's legal name.
        assertEquals("张三", screen.findViewById<EditText>(R.id.tv_license_name).text.toString())
        screen.findViewById<EditText>(R.id.et_shop_name).setText("李四便利店")
        screen.findViewById<View>(R.id.btn_next_submit).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CollectionInformationActivity::class.java.name, next.component!!.className)
        // Pressing next both starts the collection step and saves the edited shop name back into
        // PrefsCache, where the next step reads it.
        assertEquals("李四便利店", PrefsCache.getRegSmall()!!.b_merchantName)
    }

    @Test
    fun aLicencePeriodWithoutItsSeparatorLeavesTheLicenceDatesAsFilled() {
        val merchant = merchantForm()
        merchant.findViewById<View>(R.id.con_merchant_step_02).performClick()
        val screen = Robolectric.buildActivity(IdentityInformationActivity::class.java, shadowOf(merchant).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.img_business_license).performClick()
        // The licence photo's upload answers with its recognition (the stand-in server recognises nothing).
        val read = GsonUtils.fromJson("""{"imgUrl":"","ocr":{"Name":"武汉市江汉区李四便利店","Period":"2015年03月01日起"}}""", LeshuaImgBean::class.java)
        // Setting the LiveData value on the main thread delivers it at once to the resumed
        // screen's observer, as though the licence photo upload had answered.
        // ViewModelProvider(screen) returns the activity-scoped CertificationViewModel.
        ViewModelProvider(screen)[CertificationViewModel::class.java].leshuaImgEvent.value = ResponWrap(read, "1", "ok")
        assertEquals("武汉市江汉区李四便利店", screen.findViewById<EditText>(R.id.tv_business_license_name).text.toString())
        // The end date is the one from merchantInfo, untouched by the recognition.
        assertEquals("2035-03-01", screen.findViewById<TextView>(R.id.tv_business_license_end_time).text.toString())
    }

    @Test
    fun theCollectionCardStepKeepsTheCardAndGoesBackToTheForm() {
        AppTest.signIn()
        PrefsCache.setRegSmall(merchantInfo())
        // As the identity step's next button opens it.
        val intent = Intent(app, CollectionInformationActivity::class.java).putExtra("select_type", 1).putExtra("edit_or_fill", 1)
        val screen = Robolectric.buildActivity(CollectionInformationActivity::class.java, intent).setup().get()
        // The bank name comes from acc_z_bankName in the cached form.
        assertEquals("中国工商银行", screen.findViewById<TextView>(R.id.tv_collection_bank_name).text.toString())
        screen.findViewById<EditText>(R.id.et_collection_number).setText("6222020200998877665")
        screen.findViewById<View>(R.id.btn_next_collection).performClick()
        // The card step does not close the flow; next goes back to the merchant form and stores
        // the new card number in PrefsCache.
        assertEquals(MerchantCertificationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("6222020200998877665", PrefsCache.getRegSmall()!!.acc_bankCardNo)
    }

    @Test
    fun theCollectionCardStepKeepsTheStoredAccountType() {
        AppTest.signIn()
        PrefsCache.setRegSmall(merchantInfo().apply { acc_type = 2 })
        val intent = Intent(app, CollectionInformationActivity::class.java).putExtra("select_type", 1).putExtra("edit_or_fill", 1)
        val screen = Robolectric.buildActivity(CollectionInformationActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.btn_next_collection).performClick()
        assertEquals(MerchantCertificationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The account type of 2 seeded above must survive the round trip through the card step's
        // next button.
        assertEquals(2, PrefsCache.getRegSmall()!!.acc_type)
    }

    @Test
    fun theReviewProgressShowsTheServedQrCode() {
        AppTest.signIn()
        PrefsCache.setRegSmall(merchantInfo())
        // As the merchant form opens it once the submitted certification is read back.
        val screen = Robolectric.buildActivity(ReviewProgressActivity::class.java,
            Intent(app, ReviewProgressActivity::class.java)).setup().get()
        // The progress section becomes visible only after the audit progress answer arrives, so
        // the test polls for its visibility.
        assertTrue(AppTest.idleUntil { screen.findViewById<View>(R.id.cons_starts_layout_04).visibility == View.VISIBLE })
        // The cached form's id of 7 is sent as lsid in the progress request.
        assertEquals("7", StubServer.shared().posted("store/leshua/getAuditProgress").last().get("lsid").asString)
        // The first progress line is expected to include the cached contact mobile.
        assertTrue(screen.findViewById<TextView>(R.id.tv_certification_one_content).text.contains("13800000001"))
    }

    @Test
    fun theBankFormIsSubmittedAndOpensTheReviewPage() {
        AppTest.signIn()
        PrefsCache.setCiticInfo(citicInfo())
        val intent = Intent(app, CITICMainActivity::class.java).putExtra("edit_or_fill", 1)
        val screen = Robolectric.buildActivity(CITICMainActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.btn_index_improvement_task).performClick()
        confirm(screen)
        // Like the merchant form, the bank form posts only after the confirmation dialog is
        // accepted, so the test polls for the userReg request.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/citic/userReg").isNotEmpty() })
        assertEquals("6222020200112233445", StubServer.shared().posted("store/citic/userReg").last().get("PAN").asString)
        // The screen finishes only after the registration answer, and it starts
        // CIReviewProgressActivity before closing.
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        assertEquals(CIReviewProgressActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBankFormsIdentityStepKeepsTheNamesAndGoesOnToTheCard() {
        AppTest.signIn()
        PrefsCache.setCiticInfo(citicInfo())
        val main = Robolectric.buildActivity(CITICMainActivity::class.java,
            Intent(app, CITICMainActivity::class.java).putExtra("edit_or_fill", 1)).setup().get()
        main.findViewById<View>(R.id.con_merchant_step_02).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(CITICInformationActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(CITICInformationActivity::class.java, opened).setup().get()
        assertEquals("张三", screen.findViewById<EditText>(R.id.tv_license_name).text.toString())
        screen.findViewById<EditText>(R.id.tv_license_name).setText("李四")
        screen.findViewById<View>(R.id.btn_next_submit).performClick()
        // Here the next screen starts asynchronously, so the test waits with
        // peekNextStartedActivity, which leaves the intent queued for the nextStartedActivity read
        // below.
        assertTrue(AppTest.idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(CITICCollectionActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The edited name is saved as CORP_NM in the cached bank form.
        assertEquals("李四", PrefsCache.getCiticInfo()!!.CORP_NM)
    }

    @Test
    fun theBankFormsCardStepKeepsTheCardAndGoesBackToTheForm() {
        AppTest.signIn()
        PrefsCache.setCiticInfo(citicInfo())
        // As the identity step's next button opens it.
        val intent = Intent(app, CITICCollectionActivity::class.java).putExtra("select_type", 1).putExtra("edit_or_fill", 1)
        val screen = Robolectric.buildActivity(CITICCollectionActivity::class.java, intent).setup().get()
        // The card step shows the cached branchName in its bank name view.
        assertEquals("江汉支行", screen.findViewById<TextView>(R.id.tv_collection_bank_name).text.toString())
        screen.findViewById<EditText>(R.id.et_collection_number).setText("6222020200998877665")
        screen.findViewById<View>(R.id.btn_next_collection).performClick()
        assertEquals(CITICMainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Next returns to CITICMainActivity and saves the new card number as PAN.
        assertEquals("6222020200998877665", PrefsCache.getCiticInfo()!!.PAN)
    }
}
