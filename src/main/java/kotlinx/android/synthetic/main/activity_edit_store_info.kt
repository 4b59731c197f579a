/*
 * Lets an activity reach the edit store info views by id through extension properties. They are
 * resolved on every read with !!, so they are usable only while that layout is the content view.
 */
package kotlinx.android.synthetic.main.activity_edit_store_info

// The views of layout activity_edit_store_info that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.agent.R

val Activity.editStoreInfoMerchantListTitle: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.editStoreInfoMerchantListTitle)!!
val Activity.editStoreInfoMerchantLogo: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.editStoreInfoMerchantLogo)!!
val Activity.editStoreInfoMerchantProfileEd: AppCompatEditText get() = findViewById<AppCompatEditText>(R.id.editStoreInfoMerchantProfileEd)!!
val Activity.editStoreInfoSubmit: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.editStoreInfoSubmit)!!
/**
 * recyclerView and simpleActionBar are also declared with the same types in activity_goods_shelf,
 * so importing both packages makes these names ambiguous.
 */
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.simpleActionBar: SimpleActionBar get() = findViewById<SimpleActionBar>(R.id.simpleActionBar)!!
/**
 * Returns a ConstraintLayout Group. Changing its visibility changes the visibility of every view
 * it references.
 */
val Activity.zxPayStatusGroup: Group get() = findViewById<Group>(R.id.zxPayStatusGroup)!!
