/*
 * Lists the sections, which are the keys of the presenter's section map, as menu entries; pressing
 * one hands that key to pressSettingSection. The presenter and MainRouter both come from the
 * activity's scope. initSections runs only after the list's adapter is in place.
 */
package com.lorrerel.view.main.settingssection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.dynObject.DynamicObject
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import org.koin.android.scope.currentScope

/** The settings' sections on a tablet: pressing one shows its rows in the settings beside. */
class SettingsSectionFragment : BaseMvpFragment<SettingsSectionView, SettingSectionPresenter>(), SettingsSectionView {
    private val sectionPresenter by lazy { getCurrentActivity().currentScope.get<SettingSectionPresenter>() }
    private val router by lazy { getCurrentActivity().currentScope.get<MainRouter>() }

    override fun getPresenter() = sectionPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_section, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken once, when the view is made, in the map's key order. Every key must be a
        // HeaderSettingItem, or binding fails at the cast.
        val sections = sectionPresenter.getSectionList().keys.toList()
        (view as RecyclerView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = sections.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_menu, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder.itemView as TextView).text = (sections[position] as DynamicObject.HeaderSettingItem).title
                    // The listener reads sections at the bound position, so a reused holder picks
                    // up its new section.
                    holder.itemView.setOnClickListener { sectionPresenter.pressSettingSection(sections[position]) }
                }
            }
        }
        sectionPresenter.initSections()
    }

    /** Back from the settings goes to More. */
    override fun backPress() = router.goToMore()

    companion object {
        fun newInstance() = SettingsSectionFragment()
    }
}
