/*
 * Empty package-private class with no members or behavior.
 */
package com.daldato.common.util;

class Placeholder {

}
