package com.models.live.datas;

import java.util.ArrayList;
import java.util.List;

/**
 * The "1-1-8" catch-up list as Gson reads it: {"data":[PlayBackData...]}.
 */
public class PlayBackBean {
    private List<PlayBackData> data = new ArrayList<>();

    public List<PlayBackData> getData() {
        return data;
    }
}
