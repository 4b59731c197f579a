/*
 * Declares a ViewModel with no fields or methods of its own.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel

class AssociateSpeakerDataViewModel:ViewModel(){

}
