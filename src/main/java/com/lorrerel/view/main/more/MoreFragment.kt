/*
 * Shows the More list through MorePresenter, which is shared from the activity's scope. The
 * adapter reads the presenter's moreMenuList directly on every count and bind, so refreshMenu only
 * has to notify it. Presses on items and on the warning go back to the presenter, and resume and
 * pause are forwarded to it.
 */
package com.lorrerel.view.main.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import org.koin.android.scope.currentScope

/** The More screen: the menu's items beyond the bottom menu, and a warning on the demo account. */
class MoreFragment : BaseMvpFragment<MoreView, MorePresenter>(), MoreView {
    private val morePresenter by lazy { getCurrentActivity().currentScope.get<MorePresenter>() }
    private val router by lazy { getCurrentActivity().currentScope.get<MainRouter>() }

    override fun getPresenter() = morePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findView(R.id.moreList) as RecyclerView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = MenuAdapter()
        }
        findView(R.id.txtWarning)!!.setOnClickListener { morePresenter.pressWarning() }
        morePresenter.initViews()
    }

    override fun onResume() {
        super.onResume()
        morePresenter.onResume()
    }

    override fun onPause() {
        // The presenter is paused before the fragment's own onPause.
        morePresenter.onPause()
        super.onPause()
    }

    /**
     * Does nothing when the list view or its adapter is not there.
     */
    override fun refreshMenu() {
        (findView(R.id.moreList) as RecyclerView?)?.adapter?.notifyDataSetChanged()
    }

    override fun showWarning() {
        findView(R.id.txtWarning)!!.visibility = View.VISIBLE
    }

    /** Back from More goes to the watchlist, which shows the bottom menu again. */
    override fun backPress() = router.goToWatchlist()

    private inner class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // The count and the items are read from the presenter each time, so a refresh shows the
        // list as it stands then.
        override fun getItemCount() = morePresenter.moreMenuList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_menu, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The click listener is set on every bind because holders are reused for other
            // positions. The root of the row layout is cast to TextView, so it has to be one.
            val menu = morePresenter.moreMenuList[position]
            (holder.itemView as TextView).text = menu.title
            holder.itemView.setOnClickListener { morePresenter.pressMenuItem(menu) }
        }
    }

    companion object {
        fun newInstance() = MoreFragment()
    }
}
