/*
 * Lists the cached open positions, grouped and ordered by items(), along two update paths. A
 * position update rebuilds every row, while a quote update only rewrites the profit text of the
 * rows already drawn. The profits map links each drawn position to its profit view. It is cleared
 * and refilled with each rebuild, so quote updates only reach rows still in the list. Each row's
 * buttons get their visibility and state from PositionVerifyButton and call ClosePositionAndOrder,
 * MainRouter or the positions manager.
 */
package com.lorrerel.view.main.positions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.data.CommonPosition
import com.lorrerel.core.models.data.PositionItem
import com.lorrerel.core.models.data.SubGroupPosition
import com.lorrerel.core.models.data.SubSuperPosition
import com.lorrerel.core.models.data.SuperPosition
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.Position
import com.lorrerel.profinanceapi.models.enums.EExerciseStatus
import com.lorrerel.profinanceapi.models.enums.OrderEntrySource
import com.lorrerel.profinanceapi.models.enums.PositionState
import com.lorrerel.profinanceapi.models.events.PositionUpdatedEvent
import com.lorrerel.profinanceapi.models.events.SymbolUpdateEvent
import com.lorrerel.profinanceapi.utils.FormatUtil
import com.lorrerel.utils.ClosePositionAndOrder
import com.lorrerel.utils.PriceFormatter
import com.lorrerel.utils.adapter.ItemHelper
import com.lorrerel.utils.adapter.PositionVerifyButton
import com.lorrerel.utils.extensions.MarketOperationUtil
import com.lorrerel.utils.extensions.PositionExtensionsKt
import com.lorrerel.view.customViews.CustomAlertButton
import com.lorrerel.view.main.MainRouter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.scope.currentScope
import java.math.BigDecimal

/**
 * The account's open positions, drawn again as the server reports them, their profit or loss following the quotes.
 * A main position with sub-positions heads them (SuperPosition, SubSuperPosition), several positions in one symbol
 * sit together (SubGroupPosition), any other is a CommonPosition. A row pressed opens to its modify, close, partial
 * close and (an American option) exercise buttons.
 */
class PositionsFragment : Fragment() {
    private val itemHelper = ItemHelper.COMPANION.create()
    private val verifyButton = PositionVerifyButton()
    /**
     * Both subscriptions live here and are cleared, not disposed, in onDestroyView, so the
     * fragment can subscribe again on a new view.
     */
    private val updates = CompositeDisposable()
    /**
     * Filled by row, emptied by showPositions and read by showProfits.
     */
    private val profits = HashMap<Position, TextView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_positions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updates.add(DefaultApiSettings.observe(PositionUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { showPositions() })
        // Quote updates skip the rebuild and only refresh the profits.
        updates.add(DefaultApiSettings.observe(SymbolUpdateEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { showProfits() })
        showPositions()
    }

    override fun onDestroyView() {
        updates.clear()
        itemHelper.clear()
        super.onDestroyView()
    }

    private fun items(): List<PositionItem> {
        val positions = AppServices.ServerApi.repositoryManager.dataCache.positionsDictionary.values
        // Sorted by symbol name, nulls first, then by position id. A position with sub-positions
        // is checked first: it becomes a header followed by one row per sub-position. Otherwise,
        // if any other position shares its symbol (the count includes the position itself, hence
        // more than one), it becomes a grouped row; else it is a common row. For example, two
        // plain positions in symbol 7 both become SubGroupPosition rows, while one with
        // sub-positions a and b gives SuperPosition, SubSuperPosition a and SubSuperPosition b.
        return positions.sortedWith(compareBy({ it.symbolInfo?.name }, { it.positionId })).flatMap { position ->
            when {
                position.subPositions.isNotEmpty() -> listOf(SuperPosition(position)) + position.subPositions.values.map { SubSuperPosition(it) }
                positions.count { it.symbolID == position.symbolID } > 1 -> listOf(SubGroupPosition(position))
                else -> listOf(CommonPosition(position))
            }
        }
    }

    private fun showPositions() {
        val list = view?.findViewById<ViewGroup>(R.id.positionList) ?: return
        val items = items()
        // The empty text shows when items() yields nothing.
        view!!.findViewById<View>(R.id.txtEmpty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        list.removeAllViews()
        // Emptied along with the rows, so the map holds only views still in the list.
        profits.clear()
        items.forEach { list.addView(row(list, it)) }
        // Profits are filled right after the rows are drawn, without waiting for a quote.
        showProfits()
    }

    /**
     * A position without a profit value shows empty text; otherwise the value is formatted by
     * FormatUtil.
     */
    private fun showProfits() = profits.forEach { (position, text) ->
        text.text = position.profitLoss?.let { FormatUtil.formatDecimal(BigDecimal.valueOf(it), 2, 2, false) } ?: ""
    }

    private fun row(list: ViewGroup, item: PositionItem): View =
        LayoutInflater.from(context).inflate(R.layout.element_position, list, false).apply {
            val position = item.position
            // The helper key is the position id narrowed to Int.
            val id = position.positionId.toInt()
            // Sub-position and grouped rows are indented by tripling the left padding, so 8 px
            // becomes 24 px.
            if (item is SubSuperPosition || item is SubGroupPosition) setPadding(paddingLeft * 3, paddingTop, paddingRight, paddingBottom)
            findViewById<TextView>(R.id.txtSymbolName).text = position.symbolInfo?.name
            findViewById<TextView>(R.id.txtDescription).text = context.getString(R.string.position_row, PriceFormatter.formatOperation(position.side),
                MarketOperationUtil.getFormattedAmount(position), position.symbolInfo?.formatPrice(position.openPrice, true, false))
            // Registers this row's profit view so that quote updates can refresh it.
            profits[position] = findViewById(R.id.txtProfitLoss)
            verifyButton.isShowButton(this, position)
            verifyButton.isDeactivatePositionListButton(this, position)
            verifyButton.changeExerciseButton(this, position)
            val close = findViewById<CustomAlertButton>(R.id.btnClose)
            // Partial close takes whatever visibility the verifier has just given the close
            // button, so this line has to stay after isShowButton.
            findViewById<View>(R.id.btnPartialClose).visibility = close.visibility
            // The last argument selects a full close here and a partial close on the next line.
            close.setAction { ClosePositionAndOrder().closePosition(context, position, false) }
            findViewById<CustomAlertButton>(R.id.btnPartialClose).setAction { ClosePositionAndOrder().closePosition(context, position, true) }
            findViewById<CustomAlertButton>(R.id.btnModify).setAction {
                activity!!.currentScope.get<MainRouter>().goToPositionModify(position, OrderEntrySource.MOB_WL_OE.id)
            }
            findViewById<CustomAlertButton>(R.id.btnExercise).setAction { exercise(position) }
            itemHelper.bind(this, id)
            setOnClickListener { itemHelper.pressItem(id) }
        }

    /** Asks the server to exercise the option position, or to cancel the exercise asked for, once the user confirms it. */
    private fun exercise(position: Position) = DialogManager.instance.createAlert {
        // The confirmation text is built from the position.
        setMessage { PositionExtensionsKt.getGenerateExerciseConfirmation(position) }
        setOnConfirm {
            // A position pending exercise has its request cancelled; any other position is
            // exercised.
            AppServices.ServerApi.repositoryManager.positionsManager.changeExerciseStatus(position,
                if (position.state == PositionState.PENDING_EXERCISE) EExerciseStatus.CANCELLED else EExerciseStatus.EXERCISED)
        }
    }

    companion object {
        fun newInstance() = PositionsFragment()
    }
}
