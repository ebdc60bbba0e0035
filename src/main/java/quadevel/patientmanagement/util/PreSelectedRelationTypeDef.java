/*
 * Limits String values to three lower-case markers: male, female, or no preselection. The check is
 * by lint only, because the retention is SOURCE.
 */
package quadevel.patientmanagement.util;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({PreSelectedRelationTypeDef.MALE, PreSelectedRelationTypeDef.FEMALE, PreSelectedRelationTypeDef.UNSELECTED})
@Retention(RetentionPolicy.SOURCE)
public @interface PreSelectedRelationTypeDef {
    String MALE = "male";
    String FEMALE = "female";
    String UNSELECTED = "unselected";
}
