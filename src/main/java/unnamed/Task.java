/*
 * Tags runnable work as a Task without adding any methods of its own.
 */
package unnamed;

public interface Task extends Runnable {
}
