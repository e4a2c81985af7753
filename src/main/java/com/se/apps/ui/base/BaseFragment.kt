/*
 * Fragment counterpart of the base activity, with the same presenter and binding factories. The
 * presenter lives from onCreate to onDestroy, while the binding lives only from onCreateView to
 * onDestroyView. onViewCreated runs initView before CommonUtil.setupUI, the reverse of the
 * activity's order.
 */
package com.se.apps.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.se.apps.util.CommonUtil

abstract class BaseFragment<V : BaseView, P : BasePresenterImp<V>,VB:ViewBinding> : Fragment(), BaseView {
    lateinit var presenter: P
    /**
     * Nullable because it is set in onCreateView and cleared in onDestroyView. It is null whenever
     * the fragment has no view.
     */
    var binding: VB? = null
    lateinit var parentActivity: AppCompatActivity


    abstract fun createView(): BaseView
    abstract fun createPresenter(): P
    abstract fun createBinding(): VB

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws a ClassCastException if the host is not an AppCompatActivity.
        parentActivity = context as AppCompatActivity
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        presenter.view = createView()
    }

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = createBinding()
        return binding!!.root
    }
    final override fun onDestroy() {
        presenter.compositeDisposable.dispose()
        presenter.view = null
        super.onDestroy()
    }

    final override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        CommonUtil.setupUI(parentActivity, view)
    }

    abstract fun initView(view: View)
}
