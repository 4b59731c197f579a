/*
 * Builds the list of visit steps for the current user type, merges in each step's status from the
 * getStep API, and gives each step an Intent that opens its screen. One VisitParameter in
 * mParameter carries shop, visit, time and location data between updateVisitParameter,
 * loadStepItems, the step-bus listener and buildStepIntent. updateVisitParameter must run before
 * loadStepItems, because it replaces mParameter wholesale and would drop the stored times.
 * observeVisitStep registers this object with EventBus, and onCleared unregisters it. Cancelling a
 * visit goes through showCancelWarning and then fetchVisitInfo.
 */
package app.visit2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.reactivex.functions.Consumer
import app.repository.AgentApiRepository
import app.util.LiveDataBusHelper
import app.util.isOffice
import app.util.orDefault
import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.MileMexInventoryActivity
import com.valtaza.agent.activity.kpi.mileMex.MileMexStepActivity
import com.valtaza.agent.activity.kpi.mileMex.MileMexTakeSituationActivity
import com.valtaza.agent.activity.kpi.visit.TakePhotoAssetDealerActivity
import com.valtaza.agent.activity.kpi.visit.VisitOrderActivity
import com.valtaza.agent.activity.kpi.visit.VisitSignExitActivity
import com.valtaza.agent.activity.kpi.visit.VisitSignInActivity
import com.valtaza.agent.activity.kpi.visit.dialogs.VisitWarningDialog
import com.valtaza.agent.activity.kpi.visit.model.VisitPar
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.datamodule.MileMexStepItemModel
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderStepReq
import com.valtaza.agent.api.datamodule.VisitNextEventModel
import com.valtaza.agent.api.datamodule.VisitParameter
import com.valtaza.agent.utils.PrefsCache
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MileMexStepViewModel(state: MileMexStepState) : MavericksViewModel<MileMexStepState>(state) {

    companion object {
        /**
         * buildStepIntent puts the shop id under this key, and it also writes the same id under
         * "distributor_id".
         */
        const val EXTRA_DATA_KEY = "_key_sid"

        //共同步骤code start
        const val CODE_SIGN_IN = 1
        /**
         * Both order codes are 2, so a step with code 2 matches either name.
         */
        const val CODE_PROVIDER_ORDER = 2
        const val CODE_DEALER_ORDER = 2

        const val CODE_CONDITION = 3
        const val CODE_INVENTORY = 4
        const val CODE_SIGN_EXIT = 5
        /**
         * loadStepItems removes the step with this code when the server response says assets are
         * hidden.
         */
        const val CODE_ASSET = 6
        //共同步骤code end
    }

    private val api = AgentApiRepository.getInstance()

    /**
     * Read from PrefsCache once, on first use. LazyThreadSafetyMode.NONE does no locking, so this
     * relies on being read from one thread. Values 0 and 4 select the six-step list that includes
     * an order step, and any other value selects the five-step list.
     */
    private val mUserType: Int by lazy(LazyThreadSafetyMode.NONE) {
        PrefsCache.getUser()
    }

    /**
     * Shared state: updateVisitParameter replaces it, loadStepItems fills in times and visit ids,
     * and the bus listener and cancel call read it.
     */
    private var mParameter = VisitParameter()

    /**
     * The bus listener handles two cases. A bundle with "_visit_exit" updates only the sign-exit
     * step in place. Any other bundle reloads every step with the shop and times stored by the
     * last loadStepItems call.
     */
    fun observeVisitStep(owner: LifecycleOwner) {
        LiveDataBusHelper.observeKey<Bundle>(owner, "event_bus_visit_step", Bundle::class.java, Observer { bundle ->
            if (bundle.containsKey("_visit_exit")) {
                withState { state ->
                    val steps = state.listStep.toMutableList()
                    for ((index, item) in steps.withIndex()) {
                        // The break means only the first sign-exit step is changed.
                        if (item.step == CODE_SIGN_EXIT) {
                            // If "_visit_exit" is true, status becomes 1 and catRecord true. If it
                            // is false, status becomes 0 and catRecord false.
                            val status = if (bundle.getBoolean("_visit_exit", false)) 1 else 0
                            steps[index] = item.copy(
                                status = status,
                                intent = buildStepIntent(item.visitParameter?.copy(visitID = mParameter.visitID, coSitID = mParameter.coSitID, bundle = mParameter.bundle, catRecord = status != 0), item.componentName)
                            )
                            break
                        }
                    }
                    setState { copy(listStep = steps) }
                }
            } else {
                //重新加载步骤
                loadStepItems(mParameter.shopId, mParameter.startTime, mParameter.endTime)
            }
        })
        // Unregistering first keeps repeated calls from registering this object with EventBus
        // twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        EventBus.getDefault().register(this)

    }

    /**
     * The steps are built locally first, then the getStep response adds visit ids, statuses and
     * types, and may remove the asset step. Each step's intent is built only inside the success
     * callback, so the steps reach state only when the response code is "1".
     */
    fun loadStepItems(distributorId: Int, startTime: String, endTime: String) {
        // For example, user type 2 gets five steps with codes 1, 3, 4, 6, 5, while types 0 and 4
        // get the other branch.
        val steps = if (4 != mUserType && mUserType != 0) {
            mutableListOf(
                    MileMexStepItemModel(StringUtils.getString(R.string.visit_step_sign_in_first), StringUtils.getString(R.string.asterisk), 1, 0, componentName = ComponentName(Utils.getApp(), VisitSignInActivity::class.java),
                            visitParameter = mParameter.copy(title = StringUtils.getString(R.string.visit_step_sign_in))),
                    MileMexStepItemModel(StringUtils.getString(R.string.visit_step_check_store), StringUtils.getString(R.string.asterisk), 3, 1, componentName = ComponentName(Utils.getApp(), MileMexTakeSituationActivity::class.java),
                            visitParameter = mParameter.copy(title = StringUtils.getString(R.string.cat_visit_remove_situation))),
                    MileMexStepItemModel(StringUtils.getString(R.string.inventory_information), StringUtils.getString(R.string.asterisk), 4, 2, componentName = ComponentName(Utils.getApp(), MileMexInventoryActivity::class.java),
                            visitParameter = mParameter.copy(title = StringUtils.getString(R.string.inventory_information))),
                    MileMexStepItemModel(StringUtils.getString(R.string.take_photo_of_asset), StringUtils.getString(R.string.asterisk), 6, 3, componentName = ComponentName(Utils.getApp(), TakePhotoAssetDealerActivity::class.java),
                            visitParameter = mParameter.copy()),
                    MileMexStepItemModel(StringUtils.getString(R.string.visit_step_sign_out_last), StringUtils.getString(R.string.asterisk), 5, 4, componentName = ComponentName(Utils.getApp(), VisitSignExitActivity::class.java),
                            visitParameter = mParameter.copy(title = StringUtils.getString(R.string.visit_step_sign_out)))
            )
        } else {
            // The fourth argument counts up from 0 in list order. The order step is the only one
            // given an empty string in place of the asterisk.
            mutableListOf(
                    MileMexStepItemModel(StringUtils.getString(R.string.sign_in_store_through_channel), StringUtils.getString(R.string.asterisk), 1, 0, componentName = ComponentName(Utils.getApp(), VisitSignInActivity::class.java),
                            visitParameter = mParameter.copy(title = StringUtils.getString(R.string.sign_in_store_through_channel))),
                    MileMexStepItemModel(StringUtils.getString(R.string.shop_love_take_photos), StringUtils.getString(R.string.asterisk), 3, 1, componentName = ComponentName(Utils.getApp(), MileMexTakeSituationActivity::class.java),
                            visitParameter = mParameter.copy()),
                    MileMexStepItemModel(StringUtils.getString(R.string.inventory_information), StringUtils.getString(R.string.asterisk), 4, 2, componentName = ComponentName(Utils.getApp(), MileMexInventoryActivity::class.java),
                            visitParameter = mParameter.copy()),
                    MileMexStepItemModel(StringUtils.getString(R.string.visiting_orders), "", 2, 3, componentName = ComponentName(Utils.getApp(), VisitOrderActivity::class.java),
                            visitParameter = mParameter.copy()),
                    MileMexStepItemModel(StringUtils.getString(R.string.take_photo_of_asset), StringUtils.getString(R.string.asterisk), 6, 4, componentName = ComponentName(Utils.getApp(), TakePhotoAssetDealerActivity::class.java),
                            visitParameter = mParameter.copy()),
                    MileMexStepItemModel(StringUtils.getString(R.string.visit_step_sign_out_channel), StringUtils.getString(R.string.asterisk), 5, 5, componentName = ComponentName(Utils.getApp(), VisitSignExitActivity::class.java),
                            visitParameter = mParameter.copy(title = StringUtils.getString(R.string.visit_step_sign_out_channel)))
            )
        }
        api
                .getStep(VisitDeliveryProviderStepReq(distributorId, startTime, endTime))
                .subscribe(Consumer {
                    // Any other code leaves the step list unchanged and only shows the server
                    // message, if there is one.
                    if (it.code == "1") {
                        // Serialising data back to JSON turns the untyped payload into a
                        // ShopStepBean.
                        val shopStep = GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopStepBean::class.java)
                        // Storing the visit ids here lets the bus listener and fetchVisitInfo use
                        // them later.
                        mParameter = mParameter.copy(visitID = shopStep.visit_id, coSitID = shopStep.co_visit_id)
                        //判断照片资产是否显示
                        if (!shopStep.isShowAssets()) {
                            // The iterator allows removing an element during the scan, and only
                            // the first asset step is removed.
                            val iterator = steps.listIterator()
                            while (iterator.hasNext()) {
                                if (iterator.next().step == CODE_ASSET) {
                                    iterator.remove()
                                    break
                                }
                            }
                        }
                        // There are three cases: a null step list, an empty one, or one with
                        // server entries to match. In the null and empty cases every step only
                        // gets an intent carrying the visit ids.
                        shopStep.step?.let { nonNullStep ->
                            if (nonNullStep.isEmpty()) {
                                // Only this branch also passes the server's (empty) step list into
                                // the parameter.
                                steps.forEachIndexed { index, stepItem ->
                                    steps[index] = stepItem.copy(intent = buildStepIntent(stepItem.visitParameter?.copy(visitID = shopStep.visit_id, coSitID = shopStep.co_visit_id, bundle = mParameter.bundle, step = shopStep.step), stepItem.componentName))
                                }
                            } else {
                                // Each local step is matched to the first server entry that has
                                // the same step code.
                                steps.forEachIndexed { index, stepItem ->
                                    val findStep = nonNullStep.firstOrNull { f ->
                                        stepItem.step == f.step
                                    }
                                    findStep?.let { f ->
                                        val stepStatus = f.status
                                        val stepType = f.type
                                        // For example, a server entry {step 1, status 1} gives the
                                        // sign-in step status 1, and its intent gets catRecord
                                        // true. Any other status gives false.
                                        steps[index] = stepItem.copy(status = stepStatus, type = stepType, visitParameter = stepItem.visitParameter?.copy(visitID = shopStep.visit_id, coSitID = shopStep.co_visit_id, status = stepStatus, bundle = mParameter.bundle),
                                                intent = buildStepIntent(stepItem.visitParameter?.copy(visitID = shopStep.visit_id, coSitID = shopStep.co_visit_id, catRecord = stepStatus == 1, bundle = mParameter.bundle), stepItem.componentName))
                                    } ?: run {
                                        // A local step with no server entry keeps its default
                                        // status and type.
                                        steps[index] = stepItem.copy(intent = buildStepIntent(stepItem.visitParameter?.copy(visitID = shopStep.visit_id, coSitID = shopStep.co_visit_id, bundle = mParameter.bundle), stepItem.componentName))
                                    }
                                }
                            }
                        } ?: steps.forEachIndexed { index, stepItem ->
                            steps[index] = stepItem.copy(intent = buildStepIntent(stepItem.visitParameter?.copy(visitID = shopStep.visit_id, coSitID = shopStep.co_visit_id, bundle = mParameter.bundle), stepItem.componentName))
                        }
                        setState {
                            copy(listStep = steps)
                        }
                    } else {
                        if (!it.msg.isNullOrEmpty()) {
                            ToastUtils.showShort(it.msg)
                        }
                    }
                }, Consumer(Throwable::printStackTrace))
        // This runs right after the request is started, so the reload path in observeVisitStep can
        // reuse these values. It copies mParameter instead of rebuilding it, so the callback's
        // visit ids are kept whichever of the two runs first. The step models above were built
        // before this line, so they carry the shop id from the earlier mParameter.
        mParameter = mParameter.copy(shopId = distributorId, startTime = startTime, endTime = endTime)
    }

    /**
     * Confirming the dialog cancels the visit through fetchVisitInfo. The office check only picks
     * which message text is shown.
     */
    fun showCancelWarning(context: Context, name: String) {
        VisitWarningDialog().showConfirm(context, if (mUserType.isOffice()) StringUtils.getString(R.string.dialog_provider_cancel_content) else StringUtils.getString(R.string.visit_cancel_tips)) {
            fetchVisitInfo()
        }.showDialog()
    }

    /**
     * Drops the EventBus registration made in observeVisitStep.
     */
    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread when a VisitNextEventModel is posted. It opens the first step that
     * is mandatory and not yet complete, and does nothing if no such step exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventVisitOrderNext(model: VisitNextEventModel) {
        withState { state ->
            state.listStep.firstOrNull {
                it.isMandatory && !it.isComplete
            }?.let {
                val topActivity = ActivityUtils.getTopActivity()
                // The step's intent must already be set, which loadStepItems and the bus listener
                // do for the steps they publish.
                ContextCompat.startActivity(topActivity, it.intent!!, null)
            }
        }
    }

    fun fetchVisitInfo() {
        setState {
            copy(loading = true)
        }
        // Cancels the current visit by mParameter.visitID. On success the step screen is closed.
        // Loading is set back to false when the cancel fails.
        api.cancelDelivery(VisitPar(mParameter.visitID))
                .subscribe(Consumer {
                    if (it.code == "1") {
                        // Loading is not reset here, because the step screen is closed by class.
                        ActivityUtils.finishActivity(MileMexStepActivity::class.java)
                    } else {
                        setState {
                            copy(loading = false)
                        }
                        if (!it.msg.isNullOrEmpty()) {
                            ToastUtils.showShort(it.msg)
                        }
                    }
                }, Consumer { t ->
                    t.printStackTrace()
                    setState {
                        copy(loading = false)
                    }
                })
    }

    /**
     * If data is null, the intent carries only the component. Otherwise the extras start as a copy
     * of data.bundle.
     */
    fun buildStepIntent(data: VisitParameter?, componentName: ComponentName): Intent {
        val intent = Intent()
        intent.component = componentName
        data?.let {
            // The values put below overwrite any keys of the same name in the copied bundle. For
            // example, shopId 12 sets both "_key_sid" and "distributor_id" to 12.
            val extras = Bundle(it.bundle)
            extras.putInt(EXTRA_DATA_KEY, it.shopId)
            extras.putInt("distributor_id", it.shopId)
            extras.putInt("step_visit_id", it.visitID)
            extras.putInt("step_visit_office_id", it.coSitID.orDefault())
            extras.putString("_lng", it.lng)
            extras.putString("_lat", it.lat)
            // The from-type extra is left out when fromType is null.
            it.fromType?.let { fromType ->
                extras.putInt("_visit_from_type", fromType.toInt())
            }
            extras.putString("_title", it.title)
            extras.putBoolean("_key_visit_record", it.catRecord)
            intent.putExtras(extras)
        }
        return intent
    }

    fun getUserType(): Int {
        return mUserType
    }

    /**
     * Replaces the whole parameter, so title, times and status from earlier calls are cleared.
     * fromType mirrors the branch in loadStepItems: user type 0 or 4 gives 3, and any other type,
     * such as 2, gives 4.
     */
    fun updateVisitParameter(distributorId: Int, visitId: Int, coVisitId: Int, lat: String, lng: String, bundle: Bundle) {
        val fromType = if (4 == mUserType || mUserType == 0) {
            3
        } else {
            4
        }
        mParameter = VisitParameter(
                shopId = distributorId,
                visitID = visitId,
                coSitID = coVisitId,
                lat = lat,
                lng = lng,
                bundle = bundle,
                fromType = fromType
        )
    }

    /**
     * Chooses between two page titles based on whether the user type counts as office, and stores
     * it in state.
     */
    fun updateTitle() {
        setState {
            val tempTitle = if (mUserType.isOffice()) StringUtils.getString(R.string.cat_visit_step_title) else StringUtils.getString(R.string.inventory_step_title)
            copy(pageTitle = tempTitle)
        }
    }
}
