/*
 * Shows a two-column grid of asset actions and sends each tap to an asset screen chosen by account
 * type and user roles. onCreate binds the layout and calls setupGrid, which titles the toolbar
 * from the launching intent and wires TableOfContentAdapter to handleItemClick. handleItemClick
 * picks the target activity, attaches the chosen operation, logs it to analytics and starts the
 * screen.
 */
package com.callador.install.tableofcontent.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.callador.atiinstall.R
import com.callador.install.assets.activity.AddAssetActivity
import com.callador.install.assets.activity.AssetListActivity
import com.callador.install.assets.activity.FleetAddAssetActivity
import com.callador.install.assets.activity.FleetAssetListActivity
import com.callador.install.base.BaseActivity
import com.callador.install.config.AppConfig
import com.callador.install.JwtDecoder
import com.callador.install.tableofcontent.adapter.TableOfContentAdapter
import com.callador.install.analytics.Analytics

class AssetActionGridActivity : BaseActivity() {

    lateinit var binding: com.callador.install.databinding.TableOfContentBaseBinding
    lateinit var adapter: TableOfContentAdapter

    /**
     * Only NEW_INSTALLATION branches on roles; every other operation goes to AssetListActivity for
     * account type 0 or to the fleet list otherwise.
     */
    private fun handleItemClick(operation: TableOfContentOperation) {
        var intent = Intent()
        when (operation) {
            TableOfContentOperation.NEW_INSTALLATION -> {
                intent = when (accountType()) {
                    0 -> Intent(this, AddAssetActivity::class.java)
                    1 -> {
                        var assetSearch = false
                        val token = preferences.getString("X-Nspire-UserToken")
                        val roles = JwtDecoder.getRoles(token)
                        // The allowed roles come from a comma-separated config value, and a match
                        // on any one of them enables asset search. For example, with config "a,b",
                        // holding role "b" is enough. Null roles never match.
                        val allowedRoles = AppConfig.assetSearchRoles().split(",")
                        for (role in allowedRoles) {
                            if (roles != null && roles.contains(role))
                                assetSearch = true

                        }
                        // Fleet users with a matching role get the fleet add screen; all other
                        // fleet users land on the fleet asset list.
                        if (assetSearch) Intent(
                            this,
                            FleetAddAssetActivity::class.java
                        ) else Intent(
                            this,
                            FleetAssetListActivity::class.java
                        )
                    }
                    else -> Intent()
                }
            }
            else -> {
                // Any account type other than 0, not only 1, goes to the fleet list here.
                intent = if (accountType() == 0)
                    Intent(this, AssetListActivity::class.java) else
                    Intent(this, FleetAssetListActivity::class.java)
            }
        }
        // The enum travels as a Serializable extra under selected_operation, so the target screen
        // can tell which action was chosen.
        intent.putExtra("selected_operation", operation)
        Analytics.logEventWithData("SELECT_ACTION_TOC", "selectedAction", operation.label)
        startActivity(intent)
    }

    private fun setupGrid() {
        // Falls back to "NA" when there are no extras, no account_name key, or the stored name is
        // null.
        if (intent.extras != null && intent.extras!!.containsKey("account_name"))
            setupToolbar(binding.toolbarInclude.toolbar, intent.extras?.getString("account_name") ?: "NA", true)
        else
            setupToolbar(binding.toolbarInclude.toolbar, "NA", true)

        // Two columns per row.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        adapter = TableOfContentAdapter(this) { handleItemClick(it) }

        binding.recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_asset_action_grid
        )
        setupGrid()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves like the back button, and the call still falls
                // through to the superclass.
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        Analytics.logEvent("SCREEN_TABLE_OF_CONTENTS")
    }
}
