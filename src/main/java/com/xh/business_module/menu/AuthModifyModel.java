package com.xh.business_module.menu;

import java.util.List;

/**
 * Classroom and teacher permissions: the authority list of a classroom detail.
 */
public class AuthModifyModel {

    public static class AuthBean {
        private List<AuthoritiesBean> authorities;

        public List<AuthoritiesBean> getAuthorities() {
            return authorities;
        }

        public void setAuthorities(List<AuthoritiesBean> authorities) {
            this.authorities = authorities;
        }

        /**
         * One permission: its type, code 1 for on, and the scope it applies to.
         */
        public static class AuthoritiesBean {
            private int type;
            private int code;
            private String scope;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getScope() {
                return scope;
            }

            public void setScope(String scope) {
                this.scope = scope;
            }
        }
    }
}
