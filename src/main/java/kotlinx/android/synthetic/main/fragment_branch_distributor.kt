/*
 * Extension properties on Fragment for the fragment_branch_distributor layout. Each read calls
 * requireView(), which fails with IllegalStateException when the fragment has no view. It then
 * calls findViewById with !! and casts to the declared class.
 */
package kotlinx.android.synthetic.main.fragment_branch_distributor

// The views of layout fragment_branch_distributor that its importers use (the synthetic accessors of the old plugin).

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.valtaza.agent.R
import com.valtaza.agent.view.CustomerServeLayout

/**
 * BeenPerfected through frameContent are typed as plain View, so any element class under these ids
 * passes the cast.
 */
val Fragment.BeenPerfected: View get() = requireView().findViewById<View>(R.id.BeenPerfected)!!
val Fragment.BranchDistributorContent: View get() = requireView().findViewById<View>(R.id.BranchDistributorContent)!!
val Fragment.ConsStyleBody: View get() = requireView().findViewById<View>(R.id.ConsStyleBody)!!
val Fragment.ImgBeenPerfected: View get() = requireView().findViewById<View>(R.id.ImgBeenPerfected)!!
val Fragment.frameContent: View get() = requireView().findViewById<View>(R.id.frameContent)!!
val Fragment.headerCustomerServe: CustomerServeLayout get() = requireView().findViewById<CustomerServeLayout>(R.id.headerCustomerServe)!!
/**
 * header_msg needs an AppCompatImageView instance or subclass, while storeLogoIv accepts any
 * ImageView.
 */
val Fragment.header_msg: AppCompatImageView get() = requireView().findViewById<AppCompatImageView>(R.id.header_msg)!!
val Fragment.storeDesTv: TextView get() = requireView().findViewById<TextView>(R.id.storeDesTv)!!
val Fragment.storeLogoIv: ImageView get() = requireView().findViewById<ImageView>(R.id.storeLogoIv)!!
val Fragment.storeNameTv: TextView get() = requireView().findViewById<TextView>(R.id.storeNameTv)!!
