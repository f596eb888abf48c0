-- Reference rows the screens read, and the seeded logins (see README). Run at every start:
-- each row is inserted only when its key is free. Ids below 100000 are kept for this file.

INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (1, 'MAX_ROW_PER_PAGE', '10')
ON CONFLICT DO NOTHING;

INSERT INTO lookup (lookup_id, lookup_group_code, lookup_code, lookup_value) VALUES
 (1, 'STATUS', 'ACT', 'Active'),
 (2, 'STATUS', 'INA', 'Inactive')
ON CONFLICT DO NOTHING;

INSERT INTO organization (organization_id, organization_code, name, account_number) VALUES
 (1, '202302', 'Draritor Pay', '8800100000000001')
ON CONFLICT DO NOTHING;

-- Logins; the passwords are bcrypt hashes (sysadmin: admin123).
INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id) VALUES
 (1, 'sysadmin', 'System Admin', 'SYS_ADM', 'ACT', '$2a$10$kvqowVRU2c8ArwrMirYlLux4GktskAPN1fY0ffHXb5U2uNTJJNM3y', '2024-01-01', 1)
ON CONFLICT DO NOTHING;

-- issue 11: corporate management and nominated accounts. Two corporates of organization 1 with
-- their approved units (Corporate Eleven A: twelve, for paging; B: two, its other shops available),
-- and the merchant unit user h11merchant (password merchant123) whose unit nominated five members.
INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, mobile_number, effective_date_from, last_update_date, using_loyalty, loyalty_whitelable) VALUES
 (11001, 'H11CORPA', 'Corporate Eleven A', 'ACT', 'CORPORATE', '8811000000000001', '081211011001', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11002, 'H11CORPB', 'Corporate Eleven B', 'ACT', 'CORPORATE', '8811000000000002', '081211011002', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11010, 'H11U01', 'Eleven Unit 01', 'ACT', 'MERCHANT', '8811000000000101', '081211011010', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11011, 'H11U02', 'Eleven Unit 02', 'ACT', 'MERCHANT', '8811000000000102', '081211011011', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11012, 'H11U03', 'Eleven Unit 03', 'ACT', 'MERCHANT', '8811000000000103', '081211011012', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11013, 'H11U04', 'Eleven Unit 04', 'ACT', 'MERCHANT', '8811000000000104', '081211011013', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11014, 'H11U05', 'Eleven Unit 05', 'ACT', 'MERCHANT', '8811000000000105', '081211011014', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11015, 'H11U06', 'Eleven Unit 06', 'ACT', 'MERCHANT', '8811000000000106', '081211011015', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11016, 'H11U07', 'Eleven Unit 07', 'ACT', 'MERCHANT', '8811000000000107', '081211011016', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11017, 'H11U08', 'Eleven Unit 08', 'ACT', 'MERCHANT', '8811000000000108', '081211011017', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11018, 'H11U09', 'Eleven Unit 09', 'ACT', 'MERCHANT', '8811000000000109', '081211011018', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11019, 'H11U10', 'Eleven Unit 10', 'ACT', 'MERCHANT', '8811000000000110', '081211011019', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11020, 'H11U11', 'Eleven Unit 11', 'ACT', 'MERCHANT', '8811000000000111', '081211011020', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11021, 'H11U12', 'Eleven Unit 12', 'ACT', 'MERCHANT', '8811000000000112', '081211011021', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11030, 'H11S1', 'Eleven Shop 1', 'ACT', 'MERCHANT', '8811000000000201', '081211011030', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11031, 'H11S2', 'Eleven Shop 2', 'ACT', 'MERCHANT', '8811000000000202', '081211011031', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11032, 'H11S3', 'Eleven Shop 3', 'ACT', 'MERCHANT', '8811000000000203', '081211011032', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11033, 'H11S4', 'Eleven Shop 4', 'ACT', 'MERCHANT', '8811000000000204', '081211011033', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11034, 'H11S5', 'Eleven Shop 5', 'ACT', 'MERCHANT', '8811000000000205', '081211011034', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11035, 'H11S6', 'Eleven Shop 6', 'ACT', 'MERCHANT', '8811000000000206', '081211011035', '2024-01-01', '2024-01-02 09:00:00', false, false),
 (11050, 'H11M', 'Eleven Merchant', 'ACT', 'MERCHANT', '8811000000000500', '081211011050', '2024-01-01', '2024-01-02 09:00:00', false, false)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (11001, 1, 11001, 0, '2024-01-01'),
 (11002, 1, 11002, 0, '2024-01-01'),
 (11010, 1, 11010, 0, '2024-01-01'),
 (11011, 1, 11011, 0, '2024-01-01'),
 (11012, 1, 11012, 0, '2024-01-01'),
 (11013, 1, 11013, 0, '2024-01-01'),
 (11014, 1, 11014, 0, '2024-01-01'),
 (11015, 1, 11015, 0, '2024-01-01'),
 (11016, 1, 11016, 0, '2024-01-01'),
 (11017, 1, 11017, 0, '2024-01-01'),
 (11018, 1, 11018, 0, '2024-01-01'),
 (11019, 1, 11019, 0, '2024-01-01'),
 (11020, 1, 11020, 0, '2024-01-01'),
 (11021, 1, 11021, 0, '2024-01-01'),
 (11030, 1, 11030, 0, '2024-01-01'),
 (11031, 1, 11031, 0, '2024-01-01'),
 (11032, 1, 11032, 0, '2024-01-01'),
 (11033, 1, 11033, 0, '2024-01-01'),
 (11034, 1, 11034, 0, '2024-01-01'),
 (11035, 1, 11035, 0, '2024-01-01'),
 (11050, 1, 11050, 0, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id, organization_unit_id) VALUES
 (11001, 'h11merchant', 'Eleven Merchant User', 'MERCHANT', 'ACT', '$2a$10$R0bKLBbm7v4TJrGsUgrQGOD027LAZunFDMfq2l7Jpa3D/cl.fDuXy', '2024-01-01', 1, 11050, 11050)
ON CONFLICT DO NOTHING;

INSERT INTO member (member_id, login_id, name, mobile_number) VALUES
 (11001, '473002301110001', 'Eleven Member One', '081311011001'),
 (11002, '8811100000000002', 'Eleven Member Two', '081311011002'),
 (11003, '8811100000000003', 'Eleven Member Three', '081311011003'),
 (11004, '8811100000000004', 'Eleven Member Four', '081311011004'),
 (11005, '8811100000000005', 'Eleven Member Five', '081311011005')
ON CONFLICT DO NOTHING;

INSERT INTO organization_member (organization_member_id, member_id, organization_id, is_delete) VALUES
 (11001, 11001, 1, '0'),
 (11002, 11002, 1, '0'),
 (11003, 11003, 1, '0'),
 (11004, 11004, 1, '0'),
 (11005, 11005, 1, '0')
ON CONFLICT DO NOTHING;

INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, unit_id, nominator_unit_id, unit_type, status, created_date, last_update_date) VALUES
 (11001, '8811000000000101', 11010, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11002, '8811000000000102', 11011, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11003, '8811000000000103', 11012, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11004, '8811000000000104', 11013, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11005, '8811000000000105', 11014, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11006, '8811000000000106', 11015, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11007, '8811000000000107', 11016, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11008, '8811000000000108', 11017, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11009, '8811000000000109', 11018, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11010, '8811000000000110', 11019, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11011, '8811000000000111', 11020, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11012, '8811000000000112', 11021, 11001, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11020, '8811000000000201', 11030, 11002, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11021, '8811000000000202', 11031, 11002, 'MERCHANT', 'APPROVED', '2024-01-03 10:00:00', '2024-01-03 10:00:00'),
 (11100, '473002301110001', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 10:00:00'),
 (11101, '8811100000000002', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 11:00:00'),
 (11102, '8811100000000003', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 12:00:00'),
 (11103, '8811100000000004', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 13:00:00'),
 (11104, '8811100000000005', NULL, 11050, 'MEMBER', 'APPROVED', '2024-01-04 10:00:00', '2024-01-04 14:00:00')
ON CONFLICT DO NOTHING;

-- issue 12: account nomination of members. The merchant unit user h12merchant (password
-- merchant123) of the unit Twelve Merchant, twelve members of organization 1, three approved
-- nominations (the summary's rows), five pending ones and members not yet nominated (8 to 11).
INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, mobile_number, effective_date_from, last_update_date, using_loyalty, loyalty_whitelable) VALUES
 (12001, 'H12M', 'Twelve Merchant', 'ACT', 'MERCHANT', '8812000000000001', '081212012001', '2024-01-01', '2024-01-02 09:00:00', false, false)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (12001, 1, 12001, 0, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id, organization_unit_id) VALUES
 (12001, 'h12merchant', 'Twelve Merchant User', 'MERCHANT', 'ACT', '$2a$10$R0bKLBbm7v4TJrGsUgrQGOD027LAZunFDMfq2l7Jpa3D/cl.fDuXy', '2024-01-01', 1, 12001, 12001)
ON CONFLICT DO NOTHING;

INSERT INTO member (member_id, login_id, name, mobile_number) VALUES
 (12001, '473002301120001', 'Twelve Member One', '081312012001'),
 (12002, '8812100000000002', 'Twelve Member Two', '081312012002'),
 (12003, '8812100000000003', 'Twelve Member Three', '081312012003'),
 (12004, '8812100000000004', 'Twelve Member Four', '081312012004'),
 (12005, '8812100000000005', 'Twelve Member Five', '081312012005'),
 (12006, '8812100000000006', 'Twelve Member Six', '081312012006'),
 (12007, '8812100000000007', 'Twelve Member Seven', '081312012007'),
 (12008, '8812100000000008', 'Twelve Member Eight', '081312012008'),
 (12009, '8812100000000009', 'Twelve Member Nine', '081312012009'),
 (12010, '8812100000000010', 'Twelve Member Ten', '081312012010'),
 (12011, '8812100000000011', 'Twelve Member Eleven', '081312012011'),
 (12012, '8812100000000012', 'Twelve Member Twelve', '081312012012')
ON CONFLICT DO NOTHING;

INSERT INTO organization_member (organization_member_id, member_id, organization_id, is_delete) VALUES
 (12001, 12001, 1, '0'),
 (12002, 12002, 1, '0'),
 (12003, 12003, 1, '0'),
 (12004, 12004, 1, '0'),
 (12005, 12005, 1, '0'),
 (12006, 12006, 1, '0'),
 (12007, 12007, 1, '0'),
 (12008, 12008, 1, '0'),
 (12009, 12009, 1, '0'),
 (12010, 12010, 1, '0'),
 (12011, 12011, 1, '0'),
 (12012, 12012, 1, '0')
ON CONFLICT DO NOTHING;

INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, status, created_date, last_update_date, nominator_unit_id, unit_type) VALUES
 (12001, '473002301120001', 'APPROVED', '2024-02-10 10:00:00', '2024-02-13 10:00:00', 12001, 'MEMBER'),
 (12002, '8812100000000002', 'APPROVED', '2024-02-11 10:00:00', '2024-02-13 10:00:00', 12001, 'MEMBER'),
 (12003, '8812100000000003', 'APPROVED', '2024-02-12 10:00:00', '2024-02-13 10:00:00', 12001, 'MEMBER'),
 (12004, '8812100000000004', 'PENDING', '2024-02-01 10:00:00', '2024-02-01 10:00:00', 12001, 'MEMBER'),
 (12005, '8812100000000005', 'PENDING', '2024-02-02 10:00:00', '2024-02-02 10:00:00', 12001, 'MEMBER'),
 (12006, '8812100000000006', 'PENDING', '2024-02-03 10:00:00', '2024-02-03 10:00:00', 12001, 'MEMBER'),
 (12007, '8812100000000007', 'PENDING', '2024-02-04 10:00:00', '2024-02-04 10:00:00', 12001, 'MEMBER'),
 (12012, '8812100000000012', 'PENDING', '2024-02-06 10:00:00', '2024-02-06 10:00:00', 12001, 'MEMBER')
ON CONFLICT DO NOTHING;

SELECT setval('hibernate_sequence', GREATEST(100000, (SELECT last_value FROM hibernate_sequence)));
