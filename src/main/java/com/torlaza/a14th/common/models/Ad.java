/*
 * Holds logo, text and url strings and reports AdapterConsts.AD as its view type, so instances can
 * share a list with Event items.
 */
package com.torlaza.a14th.common.models;

import com.torlaza.a14th.common.adapter.AdapterConsts;
import com.torlaza.a14th.common.adapter.ViewType;

public class Ad implements ViewType {
        public String logo;
        public String text;
        public String url;

        public Ad() {

        }

        @Override
        public int getViewType() {
            return AdapterConsts.AD;
        }
    }
