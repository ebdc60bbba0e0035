/*
 * Declares an empty interface, so implementers need no members.
 */
package com.quadevel.location

interface IHDLocationResultDelegate {
}
