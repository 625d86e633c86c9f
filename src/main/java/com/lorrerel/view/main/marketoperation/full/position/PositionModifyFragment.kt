package com.lorrerel.view.main.marketoperation.full.position

import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R

/** The position modify dialog, in its plainest form: its layout. */
class PositionModifyFragment : AppCompatDialogFragment(R.layout.fragment_position_modify) {
    companion object {
        fun newInstance(positionId: Long, panelID: Int) = PositionModifyFragment()
    }
}
