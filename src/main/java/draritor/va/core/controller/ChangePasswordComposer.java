/*
 * Handles the save click of the change-password page. It reloads the logged-in user, checks the
 * old password with UserPasswordGenerator and compares the two new entries. Only when both checks
 * pass does it hash the new password into the user and save it through UserService.
 */
package draritor.va.core.controller;

import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.entity.User;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;

/**
 * Changes the logged-in user's password: the old one must match, the new one is typed twice.
 */
public class ChangePasswordComposer extends CommonComposer {

	private static final long serialVersionUID = 1L;

	/**
	 * Wired by matching component ids on the page.
	 */
	private Textbox txtOldPassword;
	private Textbox txtNewPassword;
	private Textbox txtConfirmPassword;

	public void onClick$btnSave() {
		UserPasswordGenerator userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		User user = ContextHelper.getUser();
		// The old password is checked first, so a wrong old password is reported even when the new
		// entries also differ.
		if (!userPasswordGenerator.verify(user, txtOldPassword.getValue())) {
			Messagebox.show(CommonFns.getLabel("va.changepassword.message.old.wrong"), CommonFns.getLabel("va.common.error"),
					Messagebox.OK, Messagebox.EXCLAMATION);
		} else if (!txtNewPassword.getValue().equals(txtConfirmPassword.getValue())) {
			Messagebox.show(CommonFns.getLabel("va.changepassword.message.new.mismatch"), CommonFns.getLabel("va.common.error"),
					Messagebox.OK, Messagebox.EXCLAMATION);
		} else {
			// The hash must be set on the entity before updateUser is called, or the old password
			// is saved again.
			userPasswordGenerator.setHashedPasword(user, txtNewPassword.getValue());
			((UserService) SpringUtil.getBean("userService")).updateUser(user);
			Messagebox.show(CommonFns.getLabel("va.changepassword.message.success"), CommonFns.getLabel("va.common.success"),
					Messagebox.OK, Messagebox.INFORMATION);
		}
	}
}
