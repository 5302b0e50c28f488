/*
 * Shows a fixed checklist of vehicle inspection notes and passes along the asset it was opened
 * for. onCreate reads the launching intent's extras into fields: an AssetModel under "asset" or a
 * Content under "avs_asset", plus the screen to follow, the selected operation and the
 * installation sequence. Tapping the title starts FleetInstallationActivity with those values
 * copied into its extras. The action button returns RESULT_OK to the caller and closes. The
 * installation sequence also decides which page-view name onStart reports.
 */
package com.callador.install.assets.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.callador.atiinstall.R
import com.callador.install.analytics.Analytics
import com.callador.install.base.BaseActivity
import com.callador.install.assets.adapter.NoteAdapter
import com.callador.install.databinding.InstructionNotesBinding
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.fleet.view.FleetInstallationActivity
import com.callador.install.model.fleet.Content
import com.callador.install.model.fleet.NoteItem
import com.callador.install.model.fleet.NoteType
import com.callador.install.tableofcontent.activity.TableOfContentOperation

class InstructionNotesActivity : BaseActivity() {

    private lateinit var binding: InstructionNotesBinding
    private lateinit var adapter: NoteAdapter

    /**
     * At most one of asset and content is filled from the intent. The title click uses asset when
     * it is non-null and content otherwise.
     */
    private var asset: AssetModel? = null
    private var content: Content? = null
    private var selectedOperation: TableOfContentOperation? = null
    /**
     * Both stay -1 when the intent lacks the matching key. With installationSequence at -1,
     * onStart reports the post-installation page.
     */
    private var installationSequence = -1
    private var screenToFollow = -1

    /**
     * Builds the checklist in display order: the top-level checks, then the "Start vehicle"
     * heading followed by its SUB_ITEM entries. Entries given no NoteType take NoteItem's default.
     */
    private fun buildNoteItems(): ArrayList<NoteItem> {
        val subItem = NoteType.SUB_ITEM
        return arrayListOf(

            NoteItem("Confirm VIN matches the order"),
            NoteItem("Visually inspect the seat and running panel"),
            NoteItem("Check the installation area for any damage"),
            NoteItem("Inspect the steering wheel shroud"),
            NoteItem("Note any dash warning lights (CEL, TPMS, etc.)"),
            NoteItem("Remove buttons or switches on panels"),

            NoteItem("Start vehicle and confirm the function of:"),
            NoteItem("Horn", subItem),
            NoteItem("Turn Signals", subItem),
            NoteItem("Headlights", subItem),
            NoteItem("Windshield Wipers", subItem),
            NoteItem("Windows", subItem),
            NoteItem("Locks", subItem),
            NoteItem("Steering Wheel Tilt", subItem),
            NoteItem("Radio", subItem),
            NoteItem("Controls on panels that must be removed", subItem),

            )
    }

    private fun setupRecyclerView() {
        adapter = NoteAdapter(buildNoteItems())
        binding.notesList.layoutManager = LinearLayoutManager(this)
        // The note list is set once here and never replaced in this class, which fits the
        // fixed-size setting.
        binding.notesList.setHasFixedSize(true)
        binding.notesList.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_instruction_notes)
        setupToolbar(binding.toolbar, getString(R.string.lbl_note_heading))

        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            // When the bundle holds "asset", the "avs_asset" lookup is skipped entirely.
            if (bundle != null && bundle.containsKey("asset")) {
                asset = bundle.getParcelable("asset")
            } else if (bundle != null) {
                if (bundle.containsKey("avs_asset")) {
                    content = bundle.getParcelable("avs_asset")
                }
            }
            if (bundle != null && bundle.containsKey("screenToFollow")) {
                screenToFollow = bundle.getInt("screenToFollow")
            }
            // The result is null when the extra is missing or is not a TableOfContentOperation.
            selectedOperation = intent.getSerializableExtra("selected_operation") as? TableOfContentOperation
            if (bundle != null && bundle.containsKey("installation_sequence")) {
                installationSequence = bundle.getInt("installation_sequence")
                // The stage is bound only when the sequence extra exists.
                binding.setStage(installationSequence)
            }
        }

        binding.titleText.setOnClickListener {
            val installationIntent = Intent(this@InstructionNotesActivity, FleetInstallationActivity::class.java)
            installationIntent.putExtra("asset", asset)
            installationIntent.putExtra("screenToFollow", screenToFollow)

            // With an AssetModel, only its id and name are added. Otherwise Content's id, name,
            // device ID and serial number are added along with the Content itself, each null if
            // content is null.
            if (asset != null) {
                installationIntent.putExtra("asset_id", asset?.id)
                installationIntent.putExtra("asset_name", asset?.name)
            } else {
                installationIntent.putExtra("asset_id", content?.id)
                installationIntent.putExtra("asset_name", content?.name)
                installationIntent.putExtra("device_id", content?.deviceId)
                installationIntent.putExtra("avs_asset", content)
                installationIntent.putExtra("device_serial_number", content?.deviceSerialNumber)
            }

            installationIntent.putExtra("screenToFollow", screenToFollow)
            installationIntent.putExtra("selected_operation", selectedOperation)
            startActivity(installationIntent)

            //Analytics
            Analytics.logEvent("TAP_ON_INSTRUCTION_NOTE_CONTINUE")
        }

        binding.actionButton.setOnClickListener {

            //Analytics
            Analytics.logEvent("TAP_ON_INSTRUCTION_NOTE_FINALIZE")
            // Reports to an activity that started this one for a result that the notes were
            // finalized.
            setResult(RESULT_OK)
            finish()
        }
        setupRecyclerView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home arrow acts like the back button, and the event is still passed on
            // to super.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // A sequence of 0 counts as pre-installation. Any other value, including the default -1,
        // counts as post-installation.
        if (installationSequence == 0) {
            Analytics.trackPageView("SCREEN_PRE_INSTALLTION_INSTRUCTION_NOTES")
        } else {
            Analytics.trackPageView("SCREEN_POST_INSTALLTION_INSTRUCTION_NOTES")
        }
    }
}
