/*
 * Abstract ViewModel base class typed by the parameters S and E.
 */
package com.valtaza.agent.base.artillery

import androidx.lifecycle.ViewModel

abstract class PageViewModel<S, E> : ViewModel()
