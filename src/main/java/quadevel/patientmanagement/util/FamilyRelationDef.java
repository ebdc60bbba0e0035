/*
 * Restricts String parameters and fields to a closed set of lower-case family relation values when
 * annotated with this type.
 */
package quadevel.patientmanagement.util;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation exists only for lint checks at build time. At runtime any
 * string can still be passed, so callers should not rely on it for validation.
 */
@StringDef({FamilyRelationDef.MOTHER, FamilyRelationDef.FATHER,
        FamilyRelationDef.BROTHER, FamilyRelationDef.SISTER,
        FamilyRelationDef.WIFE, FamilyRelationDef.HUSBAND,
        FamilyRelationDef.SON, FamilyRelationDef.DAUGHTER,
        FamilyRelationDef.AUNT, FamilyRelationDef.UNCLE,
        FamilyRelationDef.OTHER})
@Retention(RetentionPolicy.SOURCE)
public @interface FamilyRelationDef {
    String MOTHER = "mother";
    String FATHER = "father";
    String BROTHER = "brother";
    String SISTER = "sister";
    String WIFE = "wife";
    String HUSBAND = "husband";
    String SON = "son";
    String DAUGHTER = "daughter";
    String AUNT = "aunt";
    String UNCLE = "uncle";
    String OTHER = "other";
}
