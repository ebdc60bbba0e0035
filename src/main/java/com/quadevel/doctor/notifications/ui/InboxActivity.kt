/*
 * Hosts the Braze content cards feed as an inbox screen with an up-navigation toolbar. onCreate
 * inflates the binding, sets up the toolbar and click tracking, then places a new
 * ContentCardsFragment in the flInbox container. Card clicks are reported to analytics as campaign
 * CTA clicks, and opening the screen logs an inbox landing event.
 */
package com.quadevel.doctor.notifications.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.braze.models.cards.Card
import com.braze.ui.actions.IAction
import com.braze.ui.contentcards.ContentCardsFragment
import com.braze.ui.contentcards.listeners.IContentCardsActionListener
import com.braze.ui.contentcards.managers.BrazeContentCardsManager
import com.quadevel.doctor.R
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.databinding.ActivityInboxBinding
import com.quadevel.doctor.notifications.braze.toDomain

class InboxActivity : AppCompatActivity() {
    lateinit var binding: ActivityInboxBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInboxBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        setupUi()
        // replace runs on every onCreate, including after a configuration change, so any fragment
        // restored into the container is swapped for a fresh one.
        with(supportFragmentManager) {
            beginTransaction()
                .replace(binding.flInbox.id, ContentCardsFragment())
                .commit()
        }
    }

    private fun setupUi() {
        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolBar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        binding.inclToolbar.toolbarTitle.apply {
            visibility = View.VISIBLE
            text = getString(R.string.app_inbox_tab_title)
        }
        // The listener is set on the instance singleton, not on the fragment, so whichever
        // listener was set last is the one used.
        BrazeContentCardsManager.instance.contentCardsActionListener = object : IContentCardsActionListener {
            override fun onContentCardClicked(context: Context, card: Card, action: IAction?): Boolean {
                // The safe calls let a null mapped message or null contents pass a null title and
                // id to the logger.
                card.toDomain().let { message ->
                    AnalyticalLogger.trackInboxCampaignCtaClick(
                        campaignName = message?.messageContents?.title,
                        campaignId = message?.messageId
                    )
                }
                // Returning false leaves the card's own action to Braze's default handling after
                // the analytics call.
                return false
            }

            override fun onContentCardDismissed(context: Context, card: Card) {
            }
        }
        AnalyticalLogger.trackEvent("inbox_landing")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow is routed to back navigation so it behaves like the system back
        // key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun getIntent(context: Context) = Intent(context, InboxActivity::class.java)

    }
}
