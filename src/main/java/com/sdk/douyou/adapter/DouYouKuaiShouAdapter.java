/*
 * Reports every method name as supported and does nothing else.
 */
package com.sdk.douyou.adapter;

import com.sdk.douyou.listen.DYKuaiShou;

public class DouYouKuaiShouAdapter implements DYKuaiShou {
    
    @Override
    public boolean isSupportMethod(String methodName) {
        
        return true;
    }
}
