// Stand-in: Koin 2.0/2.1's getViewModel(KClass, qualifier, parameters) form, which Koin 2.2.3 (used here) no longer has.
@file:JvmName("KoinClassFormKt")

package org.koin.androidx.viewmodel.ext.android

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

fun <T : ViewModel> ComponentActivity.getViewModel(clazz: KClass<T>, qualifier: Qualifier? = null, parameters: ParametersDefinition? = null): T =
    getViewModel(qualifier = qualifier, state = null, clazz = clazz, parameters = parameters)

fun <T : ViewModel> Fragment.getViewModel(clazz: KClass<T>, qualifier: Qualifier? = null, parameters: ParametersDefinition? = null): T =
    getViewModel(qualifier = qualifier, state = null, clazz = clazz, parameters = parameters)
