/*
 * Builds a fixed three-level option table (day label to hour to minute list), filled on first use
 * and handed out as a copy. The three day labels are today, tomorrow and the day after. Each day
 * maps to hours "0" to "23", and each hour holds the minutes "0", "15", "30" and "45".
 */
package com.belsara.modulepicker;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArrayDataDemo {
    /**表示所有的数据源*/
    private static final Map<String,Map<String, List<String>>> DATAs=new LinkedHashMap<String,Map<String, List<String>>>();

    /**初始化数据*/
    private static void init(){
        // The table is filled only while it is empty, so later calls reuse the same entries.
        if(DATAs.isEmpty()){
            //第二级数据
            Map<String,List<String>> hours=new LinkedHashMap<String,List<String>>();
            //数据实体
            List<String> data;
            //开始绑定数据
            for(int j=0;j<24;j++){
                data=new ArrayList<String>();
                data.add("0");
                data.add("15");
                data.add("30");
                data.add("45");
                // Hour keys are unpadded strings, so seven o'clock is "7", not "07".
                hours.put(""+j,data);
            }
            // One hours map is built and the same instance is put under all three days, so the
            // days share it.
            for(int i=0;i<3;i++){
                switch (i) {
                    case 0:
                        DATAs.put("今天", hours);
                        break;
                    case 1:
                        DATAs.put("明天", hours);
                        break;
                    case 2:
                        DATAs.put("后天", hours);
                        break;
                    default:
                        break;
                }
            }
            Log.i("main", DATAs.toString());
        }
    }
    /**返回填充完毕的数据源*/
    public static Map<String, Map<String,List<String>>> getAll(){
        init();
        // Only the outer map is copied; the inner hour maps and minute lists are the shared
        // originals.
        return new LinkedHashMap<String,Map<String, List<String>>>(DATAs);
    }
}
