/*
 * Pages through the onboarding slides in a dialog. The current index is kept in page, and the
 * local show() redraws the image, the page counter and the Back state from it. Next on the last
 * slide dismisses the dialog instead of advancing, and Back is disabled on the first slide, so
 * page stays within the list.
 */
package com.lorrerel.view.main.help

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrerel.brazil.R
import com.lorrerel.utils.styles.TradingAppOnboarding

/** The onboarding slides of this device type, one at a time: next goes on and closes after the last, back goes back. */
class HelpFragment : AppCompatDialogFragment(R.layout.fragment_help) {
    private var page = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val slides = TradingAppOnboarding.Companion.getOnboardingList(requireContext())
        fun show() {
            view.findViewById<ImageView>(R.id.imgSlide).setImageResource(slides[page].imgResId)
            // page is zero-based, so the first of four slides is formatted with the arguments 1
            // and 4.
            view.findViewById<TextView>(R.id.txtPage).text = requireContext().getString(R.string.help_page, page + 1, slides.size)
            view.findViewById<View>(R.id.btnBack).isEnabled = page > 0
        }
        view.findViewById<View>(R.id.btnNext).setOnClickListener {
            if (page == slides.size - 1) {
                dismiss()
            } else {
                page++
                show()
            }
        }
        view.findViewById<View>(R.id.btnBack).setOnClickListener {
            page--
            show()
        }
        show()
    }

    companion object {
        fun newInstance() = HelpFragment()
    }
}
