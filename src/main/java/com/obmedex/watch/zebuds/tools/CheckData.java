/*
 * Reassembles frames from hex text that arrives in chunks, where each frame starts with the header
 * 50 49. Incoming text is split on that header, and a piece counts as complete when its length
 * field matches its byte count. One complete frame, with its header restored, is returned per
 * call. Unfinished pieces wait in the static temp_command_text, so calls must come in arrival
 * order from a single stream; null means nothing is complete yet.
 */
package com.obmedex.watch.zebuds.tools;

public class CheckData {
    private CheckData(){}

    /**
     * Leftover text from earlier calls, kept with the header in front; empty means nothing is
     * pending.
     */
    public static String temp_command_text = "";

    public static String check(String data){
        if(temp_command_text.equals("")) {
            String[] data_all = data.split("50 49");//按照帧头把多条数据拆开,长度为1，表示没拆开
            // split removes the header, so index 0 is the text before the first header and is
            // skipped.
            if (data_all.length > 2) {
                for (int i = 1; i < data_all.length; i++) {
                    byte[] a = HexData.stringTobytes(data_all[i]);//提取数据
                    if (a.length >= 10) {//长度10以下的都不对
                        // Bytes 6 and 7 hold a little-endian length, and that length plus 8 must
                        // equal the piece's byte count. Java bytes are signed, hence the 256
                        // corrections: with a[6] = (byte)0xC8, which reads as -56, and a[7] = 0,
                        // length is -56 + 8 + 256 = 208.
                        int length = a[6] + a[7] * 256 + 8;//获取加入帧头长度后的此帧总长度
                        if (a[6] < 0)
                            length += 256;
                        if (a[7] < 0)
                            length += 256 * 256;
                        if (length == a.length) {//如果长度相同
                            data_all[i] = "50 49" + data_all[i];
                            byte[] a_add_head_info = HexData.stringTobytes(data_all[i]);
                            temp_command_text = "";
                            for (int j = i + 1; j < data_all.length; j++) {
                                temp_command_text += "50 49" + data_all[j];
                            }
                            return HexData.hexToString(a_add_head_info);//转化完发输出，顺便给temp_command_text赋值

                        } else {//长度不同，说明未传输完，剩余数据等待下一端数据输送
                            temp_command_text += "50 49" + data_all[i];
                            return null;
                        }
                    } else {
                        // A piece under 10 bytes cannot hold the length field yet, so it is
                        // buffered and the scan moves on.
                        temp_command_text += "50 49" + data_all[i];
                    }
                }
            } else if (data_all.length == 2) {//如果等于2则一定有两条数据，但后一条可能没传完
                byte[] a = HexData.stringTobytes(data_all[1]);
                if (a.length >= 10) {//如果长度不到10，必然没传全
                    int length = a[6] + a[7] * 256 + 8;
                    if (a[6] < 0)
                        length += 256;
                    if (a[7] < 0)
                        length += 256 * 256;
                    if (length == a.length) {
                        data_all[1] = "50 49" + data_all[1];
                        byte[] a_add_head_info = HexData.stringTobytes(data_all[1]);
                        return HexData.hexToString(a_add_head_info);

                    } else {
                        temp_command_text += "50 49" + data_all[1];
                    }
                } else {
                    temp_command_text += "50 49" + data_all[1];
                }
            } else if (data_all.length == 1) {//如果长度为1，说明没有帧头，直接复制，等待下一端数据到来
                temp_command_text += "50 49" + data_all[0];
            } else {
                // Reached when data holds nothing but headers, such as "50 49", because split then
                // drops every empty piece and returns an empty array.
                temp_command_text += "50 49";
            }
        }else {//如果temp_command_text ！=“” 则上端剩下数据没传完，把当前数据添加上在走一遍流程
            // Joins the buffer and the new chunk, then rescans every piece from index 0. If none
            // is complete, the joined text stays buffered and null is returned.
            String data_new = temp_command_text + " " + data;
            temp_command_text = data_new;
            String[] data_all = data_new.split("50 49");
            for(int i = 0;i < data_all.length;i++){
                byte[] a = HexData.stringTobytes(data_all[i]);
                if(a.length >= 10){
                    int length = a[6] + a[7]*256 + 8;
                    if(a[6] < 0)
                        length += 256;
                    if(a[7] < 0)
                        length += 256*256;
                    if(length == a.length){
                        data_all[i] = "50 49" + data_all[i];
                        byte[] a_add_head_info = HexData.stringTobytes(data_all[i]);
                        // Keeps the other pieces buffered with the returned frame.
                        temp_command_text = "";
                        for (int j = 1; j < data_all.length; j++) {
                            if (j != i)
                                temp_command_text += "50 49" + data_all[j];
                        }
                        return HexData.hexToString(a_add_head_info);
                    }

                }
            }
        }
        return null;
    }
}
