/*
 * Lists the dialing area codes in AreaCodeData.areaCodes so the user can pick one. A list adapter
 * renders each entry's name and its code prefixed with "+". Tapping a row puts that AreaCode in
 * the result intent under "get_area", sets result code 10010 and closes the screen.
 */
package com.zenvono.pay.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.zenvono.pay.AreaCodeData
import com.zenvono.pay.adapter.BaseListAdapter
import com.zenvono.pay.adapter.ViewHolder
import com.zenvono.pay.entity.AreaCode
import com.zenvono.pay.utils.ResourceUtil

class ChoiceAreaCodeActivity: BaseActivity() {

    companion object {}

    override fun getAnfanTitle(): String {
        return getString("choice_area_code")
    }

    override fun onCreateView(): View {
        return inflateViewByXML("activity_choice_area")
    }

    override fun bindListener() {
        super.bindListener()
        val listView = findViewByName("lv_area") as ListView
        val adapter = AreaCodeAdapter(this, ResourceUtil.getLayoutId(this, "item_area"), AreaCodeData.areaCodes)
        listView.adapter = adapter
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val item = AreaCodeData.areaCodes[position]
                val intent = Intent()
                intent.putExtra("get_area", item)
                setResult(10010, intent)
                finish()
            }
    }

    /**
     * Each row is looked up by resource name: convert finds tv_location and tv_code in the row
     * layout and fills them. A null holder leaves the row untouched.
     */
    class AreaCodeAdapter(context: Context?, layoutId: Int, list: List<AreaCode>?) :
        BaseListAdapter<AreaCode>(context, layoutId, list) {

        @SuppressLint("SetTextI18n")
        override fun convert(holder: ViewHolder?, item: AreaCode?) {
            val locationView = holder?.getView(ResourceUtil.getViewId(getContext(), "tv_location")) as TextView?
            val codeView = holder?.getView(ResourceUtil.getViewId(getContext(), "tv_code")) as TextView?
            locationView?.setText(item?.name)
            // For example, an entry whose code is 86 is shown as "+86".
            codeView?.setText("+" + item?.code)
        }

    }
}
