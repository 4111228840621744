package it.norverix.getyourcashandroid.ui.base

import androidx.fragment.app.Fragment
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.services.ws.ApiService
import it.norverix.getyourcashandroid.ui.MainActivity

/**
 * Base of the fragments shown in MainActivity: it reads their title bar text, and they reach the
 * activity's services through activity and the backend through getApiService.
 */
abstract class MainActivityFragment : Fragment() {
    private val apiClient = ApiClient()

    val activity: MainActivity
        get() = requireActivity() as MainActivity

    abstract fun getTitleBarText(): String

    fun getApiService(): ApiService {
        return apiClient.getApiService(requireContext())
    }
}
