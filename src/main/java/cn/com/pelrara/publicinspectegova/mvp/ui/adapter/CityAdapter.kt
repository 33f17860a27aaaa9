/*
 * RecyclerView adapter over a city list given at construction. Each bound row shows the city name
 * and its first letter, and whether that letter shows depends on the city before it. Taps report
 * the city and the row's position at tap time to the listener.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspectegova.R

/**
 * Lists cities; outside search the first city of each letter shows that letter as a heading.
 */
class CityAdapter(private val cities: List<CityBean>, private val isSearch: Boolean,
                  private val listener: OnCityClickListener) : RecyclerView.Adapter<CityAdapter.CityHolder>() {

    constructor(cities: List<CityBean>, listener: OnCityClickListener) : this(cities, false, listener)

    interface OnCityClickListener {
        fun onClickCity(city: CityBean, position: Int)
    }

    class CityHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLetter: TextView = itemView.findViewById(R.id.tv_letter)
        val tvCityName: TextView = itemView.findViewById(R.id.tv_city_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityHolder =
            CityHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false))

    override fun getItemCount(): Int = cities.size

    override fun onBindViewHolder(holder: CityHolder, position: Int) {
        val city = cities[position]
        holder.tvCityName.text = city.cityName
        holder.tvLetter.text = city.firstLetter
        // The heading shows where the letter changes: letters A, A, B show it on rows 0 and 2
        // only. Outside search, row 0 always qualifies, and the check stops there before reading
        // cities[-1]; in search the heading is always hidden.
        holder.tvLetter.visibility =
                if (!isSearch && (position == 0 || city.firstLetter != cities[position - 1].firstLetter)) View.VISIBLE
                else View.GONE
        holder.itemView.setOnClickListener { listener.onClickCity(city, holder.adapterPosition) }
    }
}
