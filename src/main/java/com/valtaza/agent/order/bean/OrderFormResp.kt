/*
 * Holds a response made of several optional lists, three optional single objects and one required
 * long, and flattens it into an Android Parcel by hand. writeToParcel and CREATOR.createFromParcel
 * must walk all thirteen properties in the same order with the same layout: a 0/1 presence flag
 * for each nullable property, then for lists a size, then each element's own parcel data.
 * over_time is the only property written bare, as a long. Adding, removing or reordering a
 * property means changing both methods together, or every later read lands on the wrong bytes.
 */
package com.valtaza.agent.order.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

/**
 * follow_hr and pro_list are var, so callers can replace them after the object is built; all other
 * properties are fixed at construction.
 */
data class OrderFormResp(
    val act: ArrayList<Act>? = null,
    val delivery:List<DeliveryBean> ? = null,
    val order: OrderForm? = null,
    val pay: List<PayBean>? = null,
    val sku: List<Sku>? = null,
    val spu: List<Spu>? = null,
    val timeline: List<Timeline>? = null,
    val over_time: Long,
    val hr : HRShop?,
    val hr2 : List<HR2Shop>? = null,
    var follow_hr : List<HRFlowShop>? = null,
    var pro_list : List<ProEvenInfo>? = null,
    val ticket : HuiTicketInfo? = null,
):Parcelable {

    // Each nullable field is preceded by a 0/1 presence flag; lists also carry their size.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only the flag 0. An empty list writes 1 and then a size of 0, so it
        // is read back as an empty list rather than null. Example: act holding two items writes 1,
        // 2, the first item's data, then the second's.
        if(act == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            act?.let { aa ->
                parcel.writeInt(aa.size)
                aa.forEach {
                    // Items go straight through their own writeToParcel, with no class name and no
                    // per-item null marker. The reader must therefore call the matching type's
                    // creator, and items are non-null by the list's type.
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        if(delivery == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            delivery?.let { aa ->
                parcel.writeInt(aa.size)
                aa.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        if(order == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // Single objects get only the presence flag before their data, with no size.
            order.writeToParcel(parcel, flags)
        }

        if(pay == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            pay?.let { aa ->
                parcel.writeInt(aa.size)
                aa.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        if(sku == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            sku?.let { aa ->
                parcel.writeInt(aa.size)
                aa.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        if(spu == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            spu?.let { aa ->
                parcel.writeInt(aa.size)
                aa.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        if(timeline == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            timeline?.let { aa ->
                parcel.writeInt(aa.size)
                aa.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        // over_time is a non-null Long, so it has no flag; the reader must take it with readLong
        // at exactly this position, between timeline and hr.
        parcel.writeLong(over_time)

        if(hr == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            hr.writeToParcel(parcel, flags)
        }

        if(hr2 == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            hr2?.let { aa ->
                parcel.writeInt(aa.size)
                aa.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        if(follow_hr == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            follow_hr?.let { aa ->
                parcel.writeInt(aa.size)
                aa.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        if(pro_list == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            pro_list?.let { aa ->
                parcel.writeInt(aa.size)
                aa.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        if(ticket == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            ticket.writeToParcel(parcel, flags)
        }
    }

    /**
     * 0 declares that the flattened contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderFormResp> {
        /**
         * Reads the properties back in the same order writeToParcel wrote them. Each local starts
         * as null, or 0 for over_time, and keeps that value when its flag reads 0.
         */
        override fun createFromParcel(parcel: Parcel): OrderFormResp {
            var act:ArrayList<Act>? = null
            var delivery:ArrayList<DeliveryBean>? = null
            var order:OrderForm? = null
            var pay:ArrayList<PayBean>? = null
            var sku:ArrayList<Sku>? = null
            var spu: ArrayList<Spu>? = null
            var timeline: ArrayList<Timeline>? = null
            var over_time:Long = 0
            var hr : HRShop? = null
            var hr2 : ArrayList<HR2Shop>? = null
            var follow_hr : ArrayList<HRFlowShop>? = null
            var pro_list : ArrayList<ProEvenInfo>? = null
            var ticket : HuiTicketInfo? = null

            // The first int read is the presence flag. The same variable is then reused for the
            // list size, which counts down to 0 as each item is read; a size of 0 leaves an empty
            // list.
            var a_size = parcel.readInt()
            if(a_size != 0){
                a_size = parcel.readInt()
                act = ArrayList(a_size)
                while (a_size != 0){
                    // Act is read through its own createFromParcel, while the other element types
                    // go through parcelableCreator, which returns the Parcelable.Creator of the
                    // named type.
                    act.add(Act.createFromParcel(parcel))
                    a_size--
                }
            }

            var d_size = parcel.readInt()
            if(d_size != 0){
                d_size = parcel.readInt()
                delivery = ArrayList(d_size)
                while (d_size != 0){
                    delivery.add(parcelableCreator<DeliveryBean>().createFromParcel(parcel))
                    d_size--
                }
            }

            // For single objects the *_size variable holds only the presence flag; no size follows
            // it, matching the writer.
            var order_size = parcel.readInt()
            if(order_size != 0){
                order = OrderForm.createFromParcel(parcel)
            }

            var pay_size = parcel.readInt()
            if(pay_size != 0){
                pay_size = parcel.readInt()
                pay = ArrayList(pay_size)
                while (pay_size != 0){
                    pay.add(parcelableCreator<PayBean>().createFromParcel(parcel))
                    pay_size--
                }
            }

            var sku_size = parcel.readInt()
            if(sku_size != 0){
                sku_size = parcel.readInt()
                sku = ArrayList(sku_size)
                while (sku_size != 0){
                    sku.add(parcelableCreator<Sku>().createFromParcel(parcel))
                    sku_size--
                }
            }

            var spu_size = parcel.readInt()
            if(spu_size != 0){
                spu_size = parcel.readInt()
                spu = ArrayList(spu_size)
                while (spu_size != 0){
                    spu.add(parcelableCreator<Spu>().createFromParcel(parcel))
                    spu_size--
                }
            }

            var timeline_size = parcel.readInt()
            if(timeline_size != 0){
                timeline_size = parcel.readInt()
                timeline = ArrayList(timeline_size)
                while (timeline_size != 0){
                    timeline.add(parcelableCreator<Timeline>().createFromParcel(parcel))
                    timeline_size--
                }
            }

            // Read after timeline and before hr's flag, mirroring where writeToParcel placed the
            // long.
            over_time = parcel.readLong()

            // Any nonzero flag counts as present here and everywhere else, though the writer only
            // ever emits 0 or 1.
            var hr_size = parcel.readInt()
            if(hr_size != 0){
                hr = parcelableCreator<HRShop>().createFromParcel(parcel)
            }

            var hr2_size = parcel.readInt()
            if(hr2_size != 0){
                hr2_size = parcel.readInt()
                hr2 = ArrayList(hr2_size)
                while (hr2_size != 0){
                    hr2.add(parcelableCreator<HR2Shop>().createFromParcel(parcel))
                    hr2_size--
                }
            }

            var follow_hr_size = parcel.readInt()
            if(follow_hr_size != 0){
                follow_hr_size = parcel.readInt()
                follow_hr = ArrayList(follow_hr_size)
                while (follow_hr_size != 0){
                    follow_hr.add(parcelableCreator<HRFlowShop>().createFromParcel(parcel))
                    follow_hr_size--
                }
            }

            var pro_list_size = parcel.readInt()
            if(pro_list_size != 0){
                pro_list_size = parcel.readInt()
                pro_list = ArrayList(pro_list_size)
                while (pro_list_size != 0){
                    pro_list.add(parcelableCreator<ProEvenInfo>().createFromParcel(parcel))
                    pro_list_size--
                }
            }

            var ticket_size = parcel.readInt()
            if(ticket_size != 0){
                ticket = parcelableCreator<HuiTicketInfo>().createFromParcel(parcel)
            }

            // Arguments are positional and must follow the constructor's order; the ArrayList
            // locals fill the List parameters, and act keeps its ArrayList type.
            return OrderFormResp(act,delivery,order,pay,sku,spu,timeline,over_time,hr,hr2,follow_hr,pro_list,ticket)
        }

        /**
         * Returns an array of the requested length filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<OrderFormResp?> {
            return arrayOfNulls(size)
        }
    }
}
