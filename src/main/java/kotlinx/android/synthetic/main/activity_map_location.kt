/*
 * Extension properties on Activity for the search field, Tencent map view, result list and cancel
 * and confirm texts of the map location layout. Each one calls findViewById on every read, with
 * the view type taken from the declared property type rather than an explicit !!.
 */
package kotlinx.android.synthetic.main.activity_map_location

import com.valtaza.agent.R

val android.app.Activity.et_search_address: android.widget.EditText get() = findViewById(R.id.et_search_address)
/**
 * The MapView is looked up anew on each read, so callers that forward lifecycle calls to it should
 * keep one reference rather than re-read the property many times.
 */
val android.app.Activity.map_view: com.tencent.tencentmap.mapsdk.maps.MapView get() = findViewById(R.id.map_view)
val android.app.Activity.rv_address_map_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_address_map_list)
val android.app.Activity.tv_map_cancel: android.widget.TextView get() = findViewById(R.id.tv_map_cancel)
val android.app.Activity.tv_map_ok: android.widget.TextView get() = findViewById(R.id.tv_map_ok)
