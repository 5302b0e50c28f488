package com.callador.install.signIn.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import app.livedata.observe.observe
import com.callador.atiinstall.R
import com.callador.install.account.activity.AccountListActivity
import com.callador.install.base.BaseActivity
import com.callador.install.login.account.LoginViewModel
import com.callador.install.model.ForgotPasswordRequestModel
import com.callador.install.model.UserToken
import com.callador.install.usecase.ForgotPasswordUseCase
import com.callador.install.usecase.UseCase
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Signs the installer in with email and password, for the brand chosen here, then opens the
 * account list.
 */
class SignInActivity : BaseActivity() {

    private val loginViewModel: LoginViewModel by viewModel()
    private val forgotPasswordUseCase: ForgotPasswordUseCase by inject()

    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var brand: RadioGroup
    private lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        email = findViewById(R.id.et_email)
        password = findViewById(R.id.et_password)
        brand = findViewById(R.id.rg_brand)
        message = findViewById(R.id.tv_message)

        findViewById<Button>(R.id.btn_sign_in).setOnClickListener { signIn() }
        findViewById<TextView>(R.id.tv_forgot_password).setOnClickListener { forgotPassword() }

        observe(loginViewModel.userTokenLiveData, ::openAccountList)
        observe(loginViewModel.networkFailureLiveData) { message.setText(R.string.network_error_message) }
        observe(loginViewModel.timeoutFailureLiveData) { message.setText(R.string.sign_in_timeout) }
        observe(loginViewModel.unknownFailureLiveData) { message.setText(R.string.sign_in_failed) }
    }

    private fun signIn() {
        message.text = ""
        loginViewModel.login(email.text.toString().trim(), password.text.toString())
    }

    /** The brand is kept under "keyBrand" (0 ATI, 1 fleet), which the account list reads first. */
    private fun openAccountList(token: UserToken?) {
        preferences.putInt("keyBrand", if (brand.checkedRadioButtonId == R.id.rb_fleet) 1 else 0)
        startActivity(Intent(this, AccountListActivity::class.java))
        finish()
    }

    private fun forgotPassword() {
        val address = email.text.toString().trim()
        forgotPasswordUseCase.forgotPasswordRequest = ForgotPasswordRequestModel().apply { this.email = address }
        forgotPasswordUseCase.execute({
            it.fold(
                { message.setText(R.string.forgot_password_failed) },
                { message.text = getString(R.string.forgot_password_sent, address) }
            )
        }, UseCase.None())
    }
}
