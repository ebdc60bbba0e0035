/*
 * Declares an empty interface; implementers gain no members or behavior.
 */
package com.quadevel.doctor.app

interface ICommandInterface {
}
