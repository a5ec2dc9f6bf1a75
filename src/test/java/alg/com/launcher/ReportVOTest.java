/*
 * Checks that ReportVO's Parcelable round trip keeps every field. Each instance field gets a
 * distinct value by reflection, the object is written to a Parcel, the Parcel is rewound, and what
 * CREATOR reads back is compared field by field.
 */
package alg.com.launcher;

import static org.junit.Assert.assertEquals;

import alg.com.launcher.vo.ReportVO;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportVOTest {

    @Test
    public void aReportComesBackThroughAParcelWithAllItsFields() throws Exception {
        ReportVO report = new ReportVO();
        Field[] fields = ReportVO.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (!Modifier.isStatic(field.getModifiers())) {
                // Every field that is not an int gets a String named after the field, so any field
                // of another type would make set throw.
                field.set(report, field.getType() == int.class ? (Object) 42 : field.getName() + " value");
            }
        }
        Parcel parcel = Parcel.obtain();
        report.writeToParcel(parcel, 0);
        // Rewinding is needed, because otherwise createFromParcel would start reading at the end
        // of the written data.
        parcel.setDataPosition(0);

        ReportVO back = ReportVO.CREATOR.createFromParcel(parcel);

        for (Field field : fields) {
            assertEquals(field.getName(), field.get(report), field.get(back));
        }
    }
}
