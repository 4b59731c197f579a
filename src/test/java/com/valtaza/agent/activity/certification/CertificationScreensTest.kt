/*
 * Runs the pickers and the refill path of the collection-card certification under Robolectric. The
 * bank, industry and region pickers write their choice into the screen's sharedViewModel and then
 * finish, so each check reads that LiveData. Several tests measure and lay out the RecyclerView by
 * hand, because findViewHolderForAdapterPosition only returns holders for laid-out rows. The
 * refill flow goes from CIReviewProgressActivity to CITICMergeActivity with "edit_or_fill" 1, then
 * through the protocol tick and the "confirm_merchant" dialog to the userReg request.
 */
package com.valtaza.agent.activity.certification

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.activity.certification.citic.CIReviewProgressActivity
import com.valtaza.agent.activity.certification.citic.CITICIndustryActivity
import com.valtaza.agent.activity.certification.citic.CITICMergeActivity
import com.valtaza.agent.activity.certification.citic.OtherIndustryActivity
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

/** Pickers of the collection card's certification: the bank list; the refilled form submitted. */
@RunWith(RobolectricTestRunner::class)
class CertificationScreensTest {

    @Test
    fun theBankPickedFromTheServedListGoesBackToTheForm() {
        AppTest.signIn()
        // As the bank-name row of CollectionInformationActivity opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), CollectionBankActivity::class.java).putExtra("bank_branch", 0)
        val screen = Robolectric.buildActivity(CollectionBankActivity::class.java, intent).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_collection_bank_list)
        // Uses itemCount, with 0 while the adapter is still null, and needs at least two banks so
        // that position 1 exists.
        assertTrue(AppTest.idleUntil { (rows.adapter?.itemCount ?: 0) >= 2 })
        // The first bank page is requested with pageNo 1.
        assertEquals(1, StubServer.shared().posted("store/leshua/getBank").last().get("pageNo").asInt)
        // A fixed 1080x1920 layout brings both rows into view so their holders exist.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        val second = rows.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("中国工商银行", second.findViewById<TextView>(R.id.tvName).text.toString())
        // The click goes to the row's group_bank view, not to the item root.
        second.findViewById<TextView>(R.id.group_bank).performClick()
        AppTest.idleUntil { screen.isFinishing }
        // The picked bank's code reaches citicBranchLiveData before the screen finishes.
        assertEquals("102100099996", screen.sharedViewModel!!.citicBranchLiveData.value!!.finInstitutionCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aRefusedCertificationShowsWhyAndReopensTheFormFilled() {
        AppTest.signIn()
        // As the submit result of CITICMainActivity opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), CIReviewProgressActivity::class.java)
            .putExtra("citic_code", "0").putExtra("citic_msg", "身份证照片不清晰")
        val screen = Robolectric.buildActivity(CIReviewProgressActivity::class.java, intent).setup().get()
        // The refusal message passed as "citic_msg" is shown as the reason.
        assertTrue(screen.findViewById<TextView>(R.id.tv_content_reason).text.contains("身份证照片不清晰"))
        screen.findViewById<android.view.View>(R.id.btn_change_info_shop_three).performClick()
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        val form = shadowOf(screen).nextStartedActivity
        assertEquals(CITICMergeActivity::class.java.name, form.component!!.className)
        // edit_or_fill 1 opens the form to edit, which is why its fields come back filled.
        assertEquals(1, form.getIntExtra("edit_or_fill", 0))
        val filled = Robolectric.buildActivity(CITICMergeActivity::class.java, form).setup().get()
        // The license name fills in asynchronously from the server, so the check waits for
        // non-empty text.
        assertTrue(AppTest.idleUntil { filled.findViewById<TextView>(R.id.tv_business_license_name).text.isNotEmpty() })
    }

    @Test
    fun theRefilledFormIsSubmittedOnceTheProtocolIsTicked() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), CIReviewProgressActivity::class.java)
            .putExtra("citic_code", "0").putExtra("citic_msg", "身份证照片不清晰")
        val progress = Robolectric.buildActivity(CIReviewProgressActivity::class.java, intent).setup().get()
        progress.findViewById<android.view.View>(R.id.btn_change_info_shop_three).performClick()
        assertTrue(AppTest.idleUntil { progress.isFinishing })
        val form = Robolectric.buildActivity(CITICMergeActivity::class.java, shadowOf(progress).nextStartedActivity).setup().get()
        val submit = form.findViewById<android.view.View>(R.id.btn_merge_submit)
        // Submit is enabled from the start; the protocol tick is what decides the outcome.
        assertTrue(submit.isEnabled)
        // The tick must come before the submit click, or the confirmation dialog is not expected.
        form.findViewById<android.view.View>(R.id.ck_login).performClick()
        submit.performClick()
        form.supportFragmentManager.executePendingTransactions()
        // The confirm dialog is an AlertDialog, and its positive button sends the registration.
        val confirm = form.supportFragmentManager.findFragmentByTag("confirm_merchant") as androidx.fragment.app.DialogFragment
        (confirm.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/citic/userReg").isNotEmpty() })
        val sent = StubServer.shared().posted("store/citic/userReg").last()
        // The card number and agreement number must reach userReg as stored for the refilled form.
        assertEquals("6222020200112233445", sent.get("PAN").asString)
        assertEquals("AG000123", sent.get("AGRM_NUM").asString)
        assertTrue(AppTest.idleUntil { form.isFinishing })
        // After a successful submit, the form finishes and reopens the review progress screen.
        assertEquals(CIReviewProgressActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
    }

    @Test
    fun anIndustryPickedFromTheServedListGoesBackAndOtherOpensTheRest() {
        AppTest.signIn()
        // As the industry row of CITICCollectionActivity opens it.
        val screen = Robolectric.buildActivity(CITICIndustryActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CITICIndustryActivity::class.java)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rw_citic_industry)
        // Layout is needed so that rows 1 and 2 have holders.
        assertTrue(AppTest.idleUntil { rows.adapter!!.itemCount == 3 }) // the two served and "other"
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // Position 2, "other", opens OtherIndustryActivity instead of returning a pick.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.View>(R.id.ll_root).performClick()
        assertEquals(OtherIndustryActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // A new screen is built, because the first one has already acted on its pick.
        val again = Robolectric.buildActivity(CITICIndustryActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CITICIndustryActivity::class.java)).setup().get()
        val list = again.findViewById<RecyclerView>(R.id.rw_citic_industry)
        assertTrue(AppTest.idleUntil { list.adapter!!.itemCount == 3 })
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.ll_root).performClick()
        // Row 1's pick lands in subCiticBranchLiveData as the industry's name.
        assertEquals("餐饮业", again.sharedViewModel!!.subCiticBranchLiveData.value!!.branchName)
    }

    @Test
    fun theBranchNeedsTheBanksLocationFirst() {
        AppTest.signIn()
        // As "other" of the industry list opens it.
        val screen = Robolectric.buildActivity(OtherIndustryActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OtherIndustryActivity::class.java)).setup().get()
        screen.findViewById<android.view.View>(R.id.cons_collection_bank_branch).performClick()
        // With no bank location chosen, the branch row only shows this toast.
        assertEquals("请先填写银行所在地", testing.Screens.toast())
        // Nothing was started, so the branch picker stays closed until a location is set.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun theBanksLocationIsPickedProvinceCityAndDistrict() {
        AppTest.signIn()
        // As the bank-location row of the collection forms opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), IndustryActivity::class.java).putExtra("industry_city", 1)
        val screen = Robolectric.buildActivity(IndustryActivity::class.java, intent).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rw_industry)
        // Each level waits for the two served entries of that level, recognised by the first
        // entry's text. It then lays out the rows and taps the given position.
        fun pick(first: String, position: Int) {
            assertTrue(AppTest.idleUntil { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size == 2 &&
                (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data[0].toString().contains(first) })
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
            AppTest.idleUntil(1000) { false } // past the row click's debounce
            rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.ll_root).performClick()
        }
        // The three picks run in order, and each level's list replaces the one before on the same
        // RecyclerView.
        pick("湖北省", 0)
        pick("武汉市", 0)
        // Position 1 at district level picks the second district served, not the one named in the
        // wait.
        pick("江汉区", 1)
        val place = screen.sharedViewModel!!.provinceCityLiveData.value!!
        // The codes of the three picks are stored together in provinceCityLiveData, and the screen
        // finishes after the last pick.
        assertEquals(listOf("42", "4201", "420106"), listOf(place.a_provinceCode, place.a_cityCode, place.a_areaCode))
        assertTrue(screen.isFinishing)
    }
}
