/*
 * Room DAO declaring a form lookup by patient id and type, an insert, and a deletion keyed by
 * patient id.
 */
package com.quadevel.assessment.assessmententity

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.quadevel.assessment.assessmententity.entity.FormsEntity

@Dao
interface FormGroupsDao {

    @Query("")
    fun findForm(patientId: String, type: String): FormsEntity?

    @Insert
    fun insert(assessmentFormEntity: FormsEntity)

    @Query("")
    fun deleteFormByPatientId(patientId: String)
}
