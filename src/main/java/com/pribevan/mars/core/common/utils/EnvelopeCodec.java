/*
 * Wraps a string in a comma-separated envelope and unwraps it. encrypt stores the
 * Base64Kit-encoded text beside three numbers that sum to 5000 and a key-derived field, then
 * encodes the whole with Base64Kit.Trimmed_Encode. decrypt reverses this and returns the text only
 * if every check passes, otherwise an empty string.
 */
package com.pribevan.mars.core.common.utils;

import android.util.Log;

import com.pribevan.mars.core.common.random.SimpleRandom;

public class EnvelopeCodec {
    public static String encrypt(String src, String key) {
        String dst = "";

        int a = SimpleRandom.next(0,1000);
        int b = SimpleRandom.next(0,1000);
        // The three numbers sum to 5000 by construction, e.g. a=120, b=300 gives c=4580; decrypt
        // checks that sum.
        int c = 5000 - (a + b);

        try {
            String a_src = Base64Kit.Encode(src.getBytes());
            String b_str = Integer.toString(b);
            // The key field is produced from the key with b's decimal string; decrypt must get the
            // same key back from it using that b.
            String b_key = XxteaCipher.encrypt(key,b_str);

            StringBuilder plane_content = new StringBuilder();
            plane_content.append(String.format("%d,%s,%d,%s,%d",a,a_src,b,b_key,c));
            dst = Base64Kit.Trimmed_Encode(plane_content.toString().getBytes());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dst;
    }

    public static String decrypt(String src, String key) {
        String dst = "";

        byte[] decode_base64_libiary = Base64Kit.Trimmed_Decode(src);
        if (decode_base64_libiary != null) {
            String decode_base64_str = new String(decode_base64_libiary);
            String[] all_information = decode_base64_str.split(",");

            // Exactly five comma fields are required; parseInt on a non-numeric field throws
            // NumberFormatException, which is not caught here.
            if (all_information.length == 5) {
                int tick = Integer.parseInt(all_information[0]);
                String detail = all_information[1];

                int b = Integer.parseInt(all_information[2]);
                String b_key = all_information[3];
                int c = Integer.parseInt(all_information[4]);
                String b_str = XxteaCipher.decrypt(b_key,Integer.toString(b));

                if(b_str.equals(key)){
                    if(tick + b + c == 5000){
                        dst = new String(Base64Kit.Decode(detail));
                    }else{
                        Log.e("NG","Decrypt error 3");
                    }
                }else{
                    Log.e("NG"," Decrypt error 2");
                }
            }else{
                Log.e("NG"," Decrypt error 1");
            }
        }else{
            Log.e("NG","Decrypt error 0");
        }
        return dst;
    }
}
