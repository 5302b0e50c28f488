/*
 * Shows each account as a row whose circular icon holds the first letter of its name, tinted with
 * a color that repeats down the list. Rows are inflated through data binding. Tapping a row passes
 * that row's account to the handler given to the constructor.
 */
package com.callador.install.accounts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.databinding.AccountItemBindingBase
import com.callador.install.installations.ati.model.AccountResponseModel

class AccountListAdapter(
    private var accounts: List<AccountResponseModel>,
    private val selectionHandler: (AccountResponseModel) -> Unit,
    private val context: Context
) : RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {
    /**
     * Null when the context has no resources; the color step in binding is then skipped.
     */
    private val colorArray = context.resources?.obtainTypedArray(R.array.account_colors)

    fun setAccounts(accountList: List<AccountResponseModel>) {
        accounts = accountList
    }

    override fun getItemCount(): Int = accounts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val binding = DataBindingUtil.inflate<AccountItemBindingBase>(
            LayoutInflater.from(parent.context), R.layout.account_list_item,
            parent, false
        )
        return AccountViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {

        holder.binding.accountName.text = accounts[position].name

        // Cycle through the account colors by list position
        colorArray?.let {
            // The row position wraps around the array length: with three colors, position 4 uses
            // index 1. An entry that is not a resource falls back to account_color_1.
            holder.binding.accountIcon.backgroundTintList = ContextCompat.getColorStateList(
                context,
                it.getResourceId(position % it.length(), R.color.account_color_1)
            )
        }

        // Takes the first character, so each name must be non-empty.
        holder.binding.accountIcon.text = accounts[position].name.subSequence(0, 1)

        holder.binding.rootLayout.setOnClickListener {
            // Reads the list when the tap happens, using the position captured at bind time.
            selectionHandler(accounts[position])
        }
    }

    inner class AccountViewHolder(val binding: AccountItemBindingBase) :
        RecyclerView.ViewHolder(binding.root)

}
