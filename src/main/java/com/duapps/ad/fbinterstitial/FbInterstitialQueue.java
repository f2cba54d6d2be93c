/*
 * A thread-safe list of loaded interstitial wrappers used as a stack: enqueue inserts at the head
 * and dequeue removes from the head, so the newest ad is served first. countValid also purges
 * expired wrappers.
 */
package com.duapps.ad.fbinterstitial;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Facebook插屏广告队列
 */

public class FbInterstitialQueue {
    private  final List<FbInterstitialWrapper> items = Collections.synchronizedList(new LinkedList<FbInterstitialWrapper>());

    public void enqueue(FbInterstitialWrapper inter){
        // A wrapper already present, by equals, is not added twice.
        if(!items.contains(inter)) {
            synchronized (items) {
                items.add(0, inter);
            }
        }
    }

    public int countValid() {
        int amount = 0;
        // Iterating a synchronizedList requires holding its lock by hand, and removing expired
        // items through the iterator stays inside that lock.
        synchronized (items) {
            for (Iterator<FbInterstitialWrapper> iter = items.iterator(); iter.hasNext(); ) {
                FbInterstitialWrapper item = iter.next();
                if (item.isValid()) amount++;
                else iter.remove();
            }
        }
        return amount;
    }

    public FbInterstitialWrapper dequeue(){
        synchronized (items) {
            return items.isEmpty() ? null : items.remove(0);
        }
    }
}
