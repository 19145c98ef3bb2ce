/*
 * Gson target for the new-rooms answer: the base result and message plus data.new_room, matched to
 * JSON keys by field name; absent parts stay null.
 */
package com.zenroro.club.sv.bean.http.hall;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class FoundResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<HallMasterData> new_room;

        public List<HallMasterData> getNew_room() {
            return new_room;
        }
    }
}
