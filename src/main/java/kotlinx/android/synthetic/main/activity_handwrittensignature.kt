/*
 * Exposes the signature screen's views as Activity properties. Each read does a new id lookup, and
 * the !! throws NullPointerException when the id is absent from the content view.
 */
package kotlinx.android.synthetic.main.activity_handwrittensignature

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_handwrittensignature that HandWrittenSignatureActivity reads by id.
val Activity.drawView: com.valtaza.agent.activity.officeDirector.activity.SignatureDrawView get() = findViewById<com.valtaza.agent.activity.officeDirector.activity.SignatureDrawView>(R.id.drawView)!!
val Activity.simpleActionBar: com.valtaza.base.view.SimpleActionBar get() = findViewById<com.valtaza.base.view.SimpleActionBar>(R.id.simpleActionBar)!!
/**
 * cancelView and affirmView are both plain TextView accessors.
 */
val Activity.cancelView: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.cancelView)!!
val Activity.affirmView: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.affirmView)!!
