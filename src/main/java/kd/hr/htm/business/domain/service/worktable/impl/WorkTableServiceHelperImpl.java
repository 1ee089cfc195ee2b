/*
 * Parses either a JSON array or a comma-separated string of ids into a list of Longs.
 */
package kd.hr.htm.business.domain.service.worktable.impl;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;

public class WorkTableServiceHelperImpl implements IWorkTableServiceHelper {

    @Override
    public List<Long> getMulBaseDataIdListByStr(String str) {
        List<Long> ids = new ArrayList<>();
        if (str == null || str.trim().isEmpty()) {
            return ids;
        }
        String text = str.trim();
        // A leading bracket after trimming selects JSON parsing, e.g. "[1,2]" gives [1, 2];
        // otherwise " 1,,2 " splits into 1 and 2, and the blank part is skipped.
        if (text.startsWith("[")) {
            return JSON.parseArray(text, Long.class);
        }
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                // A part that is not a whole number throws NumberFormatException.
                ids.add(Long.parseLong(part.trim()));
            }
        }
        return ids;
    }
}
