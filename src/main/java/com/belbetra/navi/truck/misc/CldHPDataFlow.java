package com.belbetra.navi.truck.misc;

import com.belbetra.kclan.env.ICldDataFlowListener;

public class CldHPDataFlow implements ICldDataFlowListener {

    @Override
    public void onDataFlowChanged(int netType, int sid, int bSendFlow, int nFlow, int times) {
        // 在数据长度上加上固定的额外开销
        int reviseSize;
        if (bSendFlow != 0) {
            // Send path: the fixed 182-byte overhead is added to the payload and counted as
            // sent only.
            reviseSize = nFlow + 182;
            CldNetFlowUtil.updateFlow(reviseSize, 0);
        } else {
            // Receive path adds 108 bytes instead, so 100 received bytes are counted as 208.
            reviseSize = nFlow + 108;
            CldNetFlowUtil.updateFlow(0, reviseSize);
        }
        CldNetFlowUtil.logFlowInfo(netType, sid, reviseSize, times);
    }

}
